/*
 * Shows one member on a map. onCreate asks the map fragment for its map. When the map is ready,
 * onMapReady reads the coordinates, name and battery level from the launching intent, adds a
 * marker titled with the name and carrying the battery level as its snippet, and moves the camera
 * to that point.
 */
package com.galsator.notify;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class UserMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Double.parseDouble throws if either coordinate extra is missing or is not a number, so
        // callers must pass both as strings such as "48.8566".
        LatLng place = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
                Double.parseDouble(getIntent().getStringExtra("longitude")));
        googleMap.addMarker(new MarkerOptions().position(place)
                .title(getIntent().getStringExtra("trackName"))
                .snippet("Battery Level: " + getIntent().getStringExtra("user_battery_level")));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(place));
    }
}
