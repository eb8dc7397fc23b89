/*
 * Shows a short toast with the given text on the given context.
 */
package com.garnorio.util;

import android.content.Context;
import android.widget.Toast;

public class AndroidUtil {

    public static void Message(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
