/*
 * File cache for remote images. Each image path becomes a file under a folder in the app's cache
 * dir; the file is downloaded on first use and decoded from disk afterwards.
 */
package com.garnorio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片文件缓存：每张图片存为 dir 下的一个文件，再次加载时读文件
 */
public class LoadImage {

    private final File dir;

    public LoadImage(Context context, String dir) {
        this.dir = new File(context.getCacheDir(), dir);
    }

    /** The picture at imageHttp + path, fetched once into its file. Call it off the main thread. */
    public Bitmap load(String imageHttp, String path) throws IOException {
        // path may contain folders, which the mkdirs call below creates.
        File file = new File(dir, path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // The download goes into a ".part" file that is renamed only after the copy finishes,
            // so a half-written download is never taken as a cached image on the next call.
            File part = new File(file.getPath() + ".part");
            InputStream in = new URL(imageHttp + path).openStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            part.renameTo(file);
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
