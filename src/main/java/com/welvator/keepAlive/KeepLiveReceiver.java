/*
 * Shows a keep-alive activity while the screen is off and removes it once the user unlocks.
 * Screen-off starts it through KeepLiveActivity.start. User-present finishes the instance that
 * KeepLiveActivity holds in its static activity field. Other actions are ignored.
 */
package com.welvator.keepAlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听锁屏和解锁广播
 */
public class KeepLiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is skipped, because switching on a null string throws.
        if (null != action) {
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    //锁屏
                    Log.e("KeepLiveReceiver", "KeepLiveReceiver -> ACTION_SCREEN_OFF");
                    startKeepLiveActivity(context);
                    break;

                case Intent.ACTION_USER_PRESENT:
                    //解锁
                    Log.e("KeepLiveReceiver", "KeepLiveReceiver -> ACTION_USER_PRESENT");
                    finishKeepLiveActivity();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 打开保活Activity
     */
    public void startKeepLiveActivity(Context context) {
        KeepLiveActivity.start(context);
    }

    /**
     * 将保活Activity移除
     */
    public void finishKeepLiveActivity() {
        // When no instance is held, unlocking does nothing.
        if (KeepLiveActivity.activity != null) {
            Log.e("KeepLiveReceiver", "KeepLiveReceiver -> finishKeepLiveActivity");
            KeepLiveActivity.activity.finish();
        }
    }
}
