/*
 * Reuses AddTrackerActivity for editing: onCreate runs the parent's setup first so the fields
 * exist before it prefills them, and save sends the trackId extra as tracker_id.
 */
package com.galsator.notify;

import android.os.Bundle;

/**
 * The add form, filled from the member's extras; saving posts updateTracker.php.
 */
public class UpdateTrackActivity extends AddTrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etName.setText(getIntent().getStringExtra("trackName"));
        etMobile.setText(getIntent().getStringExtra("trackMobile"));
        etBatteryLevel.setText(getIntent().getStringExtra("trackLevel"));
    }

    @Override
    void save() {
        callSaveTracker("updateTracker.php", getIntent().getStringExtra("trackId"));
    }
}
