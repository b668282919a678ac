/*
 * A one-pixel activity that records itself in a static field while it is alive. start launches it
 * from any context. onCreate pins its window to the top-left corner, shrinks it to one pixel and
 * stores the instance.
 */
package com.welvator.keepAlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素保活Activity：锁屏时打开，解锁时关闭.
 */
public class KeepLiveActivity extends Activity {

    /**
     * The running keep-alive activity, or null when none lives.
     */
    public static KeepLiveActivity activity;

    public static void start(Context context) {
        Intent intent = new Intent(context, KeepLiveActivity.class);
        // NEW_TASK is required when the given context is not an activity, such as an application
        // or receiver context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the field. Clearing it only when it is this
        // instance keeps that newer reference intact.
        if (activity == this) {
            activity = null;
        }
    }
}
