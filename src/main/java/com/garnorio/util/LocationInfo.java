package com.garnorio.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {

    /** The device's last known location, or null when none is known or the user has not allowed it. */
    public static Location getlatlng(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // location not granted: share without it
        }
        return null;
    }
}
