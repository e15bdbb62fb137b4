/*
 * Reads the GPS provider's last known fix on demand. getLocation also records in isGPSEnabled
 * whether that provider is on. It returns null when there is no fix, or when the location
 * permission is missing and a SecurityException is thrown.
 */
package com.galsator.notify.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {
    private Context mContext;
    public boolean isGPSEnabled = false;

    public GPSTracker(Context context) {
        mContext = context;
    }

    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        try {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
