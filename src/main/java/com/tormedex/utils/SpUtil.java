package com.tormedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences.
 */
public class SpUtil {

    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        // The application context keeps an activity passed in from being held by the preferences.
        preferences = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * The preferences are the framework's own cached instance, so a wrapper per call is cheap.
     */
    public static SpUtil getInstance(Context context) {
        return new SpUtil(context);
    }

    public String getUserRuleFlags() {
        // An unset value reads as the empty string.
        return preferences.getString("user_rule_flags", "");
    }

    public void setUserRuleFlags(String flags) {
        // apply writes to disk in the background; the new value reads back at once.
        preferences.edit().putString("user_rule_flags", flags).apply();
    }
}
