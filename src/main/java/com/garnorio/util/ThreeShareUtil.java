package com.garnorio.util;

import android.content.Context;
import android.location.Location;

import cn.sharesdk.framework.ShareSDK;

public class ThreeShareUtil {

    /** Shares the text through ShareSDK, with the location and the image when given (either may be null). */
    public static void shareContent(Context context, String text, Location location, String imagePath) {
        ShareSDK.share(context, text, location, imagePath);
    }
}
