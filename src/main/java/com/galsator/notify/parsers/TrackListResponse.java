/*
 * Gson fills trackListParsers from the answer key of the same name; if that key is absent, the
 * getter returns null.
 */
package com.galsator.notify.parsers;

import java.util.ArrayList;

/**
 * trackerList.php's answer, filled by Gson.
 */
public class TrackListResponse {
    private ArrayList<TrackListParser> trackListParsers;

    public ArrayList<TrackListParser> getTrackListParsers() {
        return trackListParsers;
    }
}
