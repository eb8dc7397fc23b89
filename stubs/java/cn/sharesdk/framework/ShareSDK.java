/*
 * Stand-in for ShareSDK, a third-party share service that no registry here serves: a share
 * goes to Android's share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.io.File;

public class ShareSDK {

    /** Shares the text, with the location and the image file when given. */
    public static void share(Context context, String text, Location location, String imagePath) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (location != null) {
            send.putExtra("location", location);
        }
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        context.startActivity(Intent.createChooser(send, null));
    }

    /** Nothing is held open between shares. */
    public static void stopSDK(Context context) {
    }
}
