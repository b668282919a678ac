package com.tormedex;

import android.app.Application;

/**
 * The app's Application: the manifest names it, and getApp() hands out the running instance.
 */
public class AppContext extends Application {

    private static AppContext app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static AppContext getApp() {
        return app;
    }
}
