// Stand-in for Google Maps (play-services-maps), which can't draw here: see the README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static LatLng newLatLng(LatLng latLng) {
        return latLng;
    }
}
