package com.iss.app;

import android.app.Activity;

/**
 * The app's base activity.
 */
public class IssActivity extends Activity {

    public Activity getActivity() {
        return this;
    }
}
