package com.garnorio.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageFileUtil {

    /**
     * Loads imageHttp + path off the main thread, scales it to width x height and sets it on the
     * view, unless the view has been handed another path in the meantime (a reused list row).
     */
    public static void setImage(final ImageView view, final String path, final LoadImage loadImage,
                                final String imageHttp, final int width, final int height) {
        view.setTag(path);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    Bitmap bitmap = loadImage.load(imageHttp, path);
                    return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
