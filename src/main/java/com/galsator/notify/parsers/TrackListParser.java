/*
 * Holds one member's fields as strings that are read only through getters. Gson maps JSON keys to
 * field names as written, so lattitude, battery_level and the rest must keep exactly the spelling
 * of the answer's keys.
 */
package com.galsator.notify.parsers;

/**
 * One member of trackerList.php's answer, filled by Gson.
 */
public class TrackListParser {
    private String name;
    private String mobile;
    private String email;
    private String battery_level;
    private String tracker_id;
    private String lattitude;
    private String longitude;
    private String user_current_battery_level;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getBattery_level() {
        return battery_level;
    }

    public String getTracker_id() {
        return tracker_id;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUser_current_battery_level() {
        return user_current_battery_level;
    }
}
