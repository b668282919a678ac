package com.tormedex;

import android.view.MotionEvent;

import com.iss.app.IssActivity;
import com.tormedex.utils.EventTracker;

/**
 * Base of the app's screens: once a screen sets its layout, the views are bound (initView), filled
 * (initData) and given their listeners (setListener), in that order.
 */
public abstract class BaseActivity extends IssActivity {

    private boolean swipeBackEnable = true;
    private float swipeStartX = -1;

    /**
     * The screen's name in page views and logs.
     */
    public String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * A screen that logs its own page views returns true; the others get one logged on each
     * resume.
     */
    protected boolean isCustomPv() {
        return false;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCustomPv()) {
            EventTracker.onEvent(this, getTagName());
        }
    }

    /**
     * With swipe back on, a swipe from the left edge over a third of the screen closes the
     * screen.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int width = getWindow().getDecorView().getWidth();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeStartX = ev.getX() < width / 20f ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > width / 3f) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
