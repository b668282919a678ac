/*
 * Base class for page-turn modes. It holds the ReaderView, the last touch point, a state code
 * shared with subclasses, and touch slops. It forwards page handling (prepare, complete, cancel,
 * touch lock) to the view's ReaderContainer, bitmaps and page readiness to its RenderManager, and
 * scrolls to the ReaderAnim Scroller. Subclasses call preparePage before drawing the next bitmap.
 * They then end the gesture with completeTurn or cancelTurn, and receive the touch callbacks plus
 * drawPage and computeScroll from the host.
 */
package app.reader.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.reader.anim.ReaderAnim;
import app.reader.anim.ReaderContainer;

import com.tormedex.reader.gesture.RenderManager;
import com.tormedex.reader.widget.ReaderView;

import listener.ReaderEventListener;

public abstract class PageAnimation {
    protected ReaderView view;
    /**
     * Turn state read and written by subclasses; 0 is idle, and each subclass defines the other
     * codes.
     */
    int state = 0;
    /**
     * Last touch position set by recordTouch, with event coordinates cast down to int.
     */
    int touchX, touchY;
    int touchSlop;
    int tapSlop;
    public int animStyle;
    /**
     * Duration in ms used by startScroll; subclasses may shorten it.
     */
    private int scrollDuration = 600;

    public PageAnimation(ReaderView view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop();
        // Integer eighth of the system touch slop, e.g. a slop of 16 px gives 2.
        tapSlop = touchSlop / 8;
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void setSpeed(float speed) {

    }

    public void onDestroy() {

    }

    ReaderAnim getReaderAnim() {
        return view.getReaderAnim();
    }

    ReaderContainer getReaderContainer() {
        return view.getReaderContainer();
    }

    RenderManager getRenderManager() {
        return view.getRenderManager();
    }

    boolean isPageReady() {
        return view.getRenderManager().isPageReady();
    }

    void startScroll(int startX, int startY, int distanceX, int distanceY) {
        // Without an animation host no scroll starts and no redraw is requested.
        if (getReaderAnim() != null) {
            getReaderAnim().getScroller().startScroll(startX, startY, distanceX, distanceY, scrollDuration);
            refresh();
        }
    }

    void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        if (getReaderAnim() != null) {
            getReaderAnim().getScroller().fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            refresh();
        }
    }

    void refresh() {
        getReaderAnim().refresh();
    }

    int getAnimVisibility() {
        return getReaderAnim().getVisibility();
    }

    Bitmap getCurrentBitmap() {
        return view.getRenderManager().getCurrentBitmap();
    }

    Bitmap getNextBitmap() {
        return view.getRenderManager().getNextBitmap();
    }

    ReaderEventListener getReaderListener() {
        return view.getReaderListener();
    }

    /**
     * Subclasses treat false as there being no page in that direction and report a chapter edge
     * instead.
     */
    boolean preparePage(boolean previous) {
        return getReaderContainer().preparePage(previous);
    }

    boolean completeTurn(boolean previous) {
        return getReaderContainer().completeTurn(previous);
    }

    boolean cancelTurn(boolean previous) {
        return getReaderContainer().cancelTurn(previous);
    }

    void beginTouch() {
        getReaderContainer().lockTouch();
    }

    void endTouch() {
        getReaderContainer().unlockTouch();
    }

    void recordTouch(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
    }


    /**
     * The turn methods handle tap turns; the touch methods receive the down point of the current
     * gesture.
     */
    public abstract void onTurnPrev(MotionEvent event, int downX, int downY);

    public abstract void onTurnNext(MotionEvent event, int downX, int downY);

    public abstract void onTouchDown(MotionEvent event, int downX, int downY);

    public abstract void onTouchMove(MotionEvent event, int downX, int downY);

    public abstract void onTouchUp(MotionEvent event, int downX, int downY);

    public abstract void drawPage(Canvas canvas);

    public abstract void computeScroll(Scroller scroller);
}
