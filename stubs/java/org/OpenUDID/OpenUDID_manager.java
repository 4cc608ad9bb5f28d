/*
 * Small replacement for the OpenUDID library, which is not served here: sync makes a random
 * device id once and keeps it in the app's preferences; getOpenUDID returns it (null before sync).
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String sOpenUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        sOpenUDID = id;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
