/*
 * Callbacks that MainActivity implements for the home screen: a Uri interaction, a tap on a
 * member, and delete, update and map actions that carry the member and its track type.
 */
package com.galsator.notify.listeners;

import android.net.Uri;

import com.galsator.notify.parsers.TrackListParser;

public interface OnHomeFragmentInteractionListener {
    void onHomeFragmentInteraction(Uri uri);

    void onHomeFragmentTrackItemInteraction(TrackListParser item);

    void onHomeFragmentTrackItemDeleteInteraction(TrackListParser item, String trackType);

    void onHomeFragmentTrackItemUpdateInteraction(TrackListParser item, String trackType);

    void onHomeFragmentTrackItemMapInteraction(TrackListParser item, String trackType);
}
