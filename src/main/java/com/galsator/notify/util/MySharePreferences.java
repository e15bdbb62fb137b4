/*
 * Wraps the app's private "notify" preferences file. It reads the stored user_id, which is empty
 * when unset, and writes the update_location and update_battery flags with apply, which saves in
 * the background.
 */
package com.galsator.notify.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharePreferences {
    private SharedPreferences sharedPreferences;

    public MySharePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
    }

    public String getSharePreUserId() {
        return sharedPreferences.getString("user_id", "");
    }

    public void setIsEnableUpdateLocationSharePre(boolean isEnable) {
        sharedPreferences.edit().putBoolean("update_location", isEnable).apply();
    }

    public void setIsEnableUpdateBetterySharePre(boolean isEnable) {
        sharedPreferences.edit().putBoolean("update_battery", isEnable).apply();
    }
}
