// Stand-in for Google Maps (play-services-maps), which can't draw here: see the README.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    /**
     * Appends text; the real addMarker draws and returns a Marker.
     */
    public void addMarker(MarkerOptions options) {
        view.append("Marker: " + options.getTitle() + "\n" + options.getSnippet() + "\nat " + options.getPosition() + "\n");
    }

    public void moveCamera(LatLng target) {
        view.append("Camera at " + target + "\n");
    }
}
