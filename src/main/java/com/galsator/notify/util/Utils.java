/*
 * Static helpers: a short toast, a check for a connected active network, and a phone-book lookup
 * of a contact's display name by number.
 */
package com.galsator.notify.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

public class Utils {

    public static void showTips(Context context, String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getContactName(String number, Context context) {
        String name = "";
        // A null or empty number skips the query and returns ""; a number that matches no contact
        // also returns "".
        if (number == null || number.equals("")) {
            return name;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Only the first matching row's DISPLAY_NAME is used, and the cursor is closed whenever
        // the query returns one.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
