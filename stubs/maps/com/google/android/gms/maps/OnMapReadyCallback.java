// Stand-in for Google Maps (play-services-maps), which can't draw here: see the README.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
