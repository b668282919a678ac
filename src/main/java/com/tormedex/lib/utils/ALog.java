package com.tormedex.lib.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class ALog {

    private static final String TAG = "ALog";

    public static void logObject(Object object) {
        Log.d(TAG, String.valueOf(object));
    }
}
