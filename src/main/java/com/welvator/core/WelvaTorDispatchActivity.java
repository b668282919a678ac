/*
 * Receives an intent in an invisible activity, hands its content extra to the listener held on
 * WelvaTorMain, and finishes at once. onCreate makes the window a transparent 1x1 pixel at the
 * top-left and makes the status bar transparent before dispatching. onNewIntent swaps in the newer
 * intent and dispatches again. The listener is read from a shared static field, so it must already
 * be set when an intent arrives; otherwise the content is lost and only a log line is written.
 */
package com.welvator.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import pushinit.WelvaTorMain;
import pushlog.DzPushLogger;

/**
 * 透明化Activity，将intent中的content透传给监听器
 */

public class WelvaTorDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT); // 设置透明底色
        Window window = getWindow();
        // Anchoring at the top-left with zero offsets and a 1x1 size keeps the window from
        // covering any visible area.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        makeStatusBarTransparent();
        dispatchIntent();
        DzPushLogger.debug("WelvaTorDispatchActivity OnCreate" + getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces getIntent(), so dispatchIntent forwards its content.
        setIntent(intent);
        dispatchIntent();
        DzPushLogger.debug("WelvaTorDispatchActivity onNewIntent");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DzPushLogger.debug("WelvaTorDispatchActivity onDestroy()");
    }

    /**
     * 派发一个intent， 然后finish当前activity
     */
    private void dispatchIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (WelvaTorMain.listener != null) {
                    // getStringExtra gives null when the intent has no content extra, and the
                    // listener receives that null as is.
                    WelvaTorMain.listener.onIntentContent(intent.getStringExtra("content"));
                } else {
                    DzPushLogger.debug("请在Application里初始化 WelvaTorMain.init方法！");
                }
            } else {
                DzPushLogger.debug("intent is null !");
            }
        } catch (Throwable e) {
            DzPushLogger.debug("getMsg error \n" + Log.getStackTraceString(e));
        }
        // finish sits outside the try, so the activity closes even when the listener throws.
        finish();
    }

    /**
     * 设置状态栏透明
     */
    private void makeStatusBarTransparent() {
        try {
            Window window = getWindow();
            // The light status bar flag needs API 23, so older devices skip every step here and
            // keep the default bar.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#00000000"));
            }
        } catch (Throwable t) {
            DzPushLogger.debug("set StatusBar error \n" + Log.getStackTraceString(t));
        }
    }

}
