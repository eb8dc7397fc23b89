/*
 * Returns the app's private "config" preferences; every call returns the same named store.
 */
package com.garnorio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSharedPreferences {

    /** The app's settings. */
    public static SharedPreferences initConfig(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
