package com.tormedex.utils;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events. The analytics service is not part of this app: events are logged.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * The context isn't read; events only reach logcat at info level.
     */
    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }
}
