/*
 * Writes push messages to logcat under one shared tag, at debug or info level.
 */
package pushlog;

import android.util.Log;

/**
 * 推送日志.
 */
public class DzPushLogger {

    private static final String TAG = "DzPush";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
