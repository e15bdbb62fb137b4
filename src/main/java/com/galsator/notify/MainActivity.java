/*
 * Puts HomeFragment in the window's content area and receives its callbacks through
 * OnHomeFragmentInteractionListener. All five listener methods have empty bodies here.
 */
package com.galsator.notify;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galsator.notify.fragements.HomeFragment;
import com.galsator.notify.listeners.OnHomeFragmentInteractionListener;
import com.galsator.notify.parsers.TrackListParser;

public class MainActivity extends FragmentActivity implements OnHomeFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, HomeFragment.newInstance("", ""))
                    .commit();
        }
    }

    @Override
    public void onHomeFragmentInteraction(Uri uri) {

    }

    @Override
    public void onHomeFragmentTrackItemInteraction(TrackListParser item) {

    }

    @Override
    public void onHomeFragmentTrackItemDeleteInteraction(TrackListParser item, String trackType) {

    }

    @Override
    public void onHomeFragmentTrackItemUpdateInteraction(TrackListParser item, String trackType) {

    }

    @Override
    public void onHomeFragmentTrackItemMapInteraction(TrackListParser item, String trackType) {

    }
}
