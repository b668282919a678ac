/*
 * Vertical page scroll. scrollY plus the live drag deltaY gives an offset within plus or minus
 * getScrollRange. A positive offset slides the prepared page down from the top, and a negative one
 * pulls it up from the bottom. Reaching a full range completes the turn and resets the offset to
 * 0. Manual mode flings the release through the shared Scroller, and computeScroll settles it.
 * Auto mode lowers scrollY by speed on each drawPage call driven by the 10 ms timer, and pauses it
 * around touches. Header and footer bands stay fixed.
 */
package app.reader.pageturn;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tormedex.reader.model.DimenConfig;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.widget.ReaderView;

import util.DensityUtil;

/**
 * Vertical scroll between pages. In auto mode it auto-scrolls on a 10 ms timer; otherwise it uses
 * drag and fling.
 */
public class ScrollAnimation extends PageAnimation {
    /**
     * scrollY is the committed offset of the content and deltaY the drag from downY; positive
     * moves content down toward the previous page, negative up toward the next.
     */
    private int scrollY, deltaY, downY, bottomOffset, topOffset, maxVelocity,
            minVelocity;
    private Rect srcRect, dstRect;
    private VelocityTracker velocityTracker;
    private boolean scrolling = false;
    /**
     * True in auto mode. It gates the per-frame step and the timer pause and resume around
     * touches, and it disables fling.
     */
    private boolean loop;
    private int speed = 1;
    /**
     * Which neighbour is prepared: -1 previous, 1 next, 0 none. It stops preparePage from being
     * called again on every move.
     */
    private int direction = 0;
    private PageTurnTimer timer;

    public ScrollAnimation(ReaderView reader, boolean autoScroll) {
        super(reader);
        this.maxVelocity = ViewConfiguration.get(reader.getContext()).getScaledMaximumFlingVelocity();
        this.minVelocity = ViewConfiguration.get(reader.getContext()).getScaledMinimumFlingVelocity();
        DimenConfig dimenConfig = new DimenConfig(reader.getContext(), reader.getViewWidth(), reader.getViewHeight());
        topOffset = (int) dimenConfig.statusBarOffset;
        bottomOffset = (int) dimenConfig.bottomInset;
        srcRect = new Rect();
        dstRect = new Rect();
        velocityTracker = VelocityTracker.obtain();
        // Each 10 ms tick only requests a redraw; drawPage performs the step.
        timer = new PageTurnTimer(this, 10);
        beginTouch();
        getRenderManager().setCurlMode(false);
        float scale = ReaderSettings.getInstance(reader.getContext()).getSpeed() * 0.2f + 0.1f;
        this.speed = DensityUtil.dip2px(this.view.getContext(), scale);
        if (autoScroll) {
            this.animStyle = 4;
            // The next page is prepared up front because auto mode starts moving toward it.
            preparePage(false);
            loop = true;
            timer.start();
        } else {
            this.animStyle = 5;
            loop = false;
            // Manual mode gets no ticks; redraws come from touch and scroller callbacks.
            timer.stop();
        }
    }

    @Override
    public void onTurnPrev(MotionEvent event, int downX, int downY) {
    }

    @Override
    public void onTurnNext(MotionEvent event, int downX, int downY) {
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY) {
        if (loop) timer.pause();
        this.scrolling = false;
        this.downY = downY;
        recordTouch(event);
        updateDrag(touchY);
        // Cleared so a fling measures only this gesture.
        velocityTracker.clear();
        velocityTracker.addMovement(event);
        refresh();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        updateDrag(touchY);
        velocityTracker.addMovement(event);
        refresh();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        updateDrag(touchY);
        // Commit the drag and zero downY, so a later updateDrag(0) from settleScroll sees deltaY
        // as 0 and checks scrollY alone.
        scrollY += deltaY;
        deltaY = 0;
        this.downY = 0;
        velocityTracker.addMovement(event);
        refresh();
        // Velocity in pixels per second, capped at the system maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        int velocity = (int) velocityTracker.getYVelocity();
        // No page is ready: a positive scrollY reports the chapter start, and zero or negative the
        // chapter end; content snaps back to 0.
        if (!isPageReady()) {
            direction = 0;
            if (scrollY > 0) {
                this.getReaderListener().onChapterStart(null, true, false);
            } else {
                this.getReaderListener().onChapterEnd(null, true, false);
            }
            scrollY = 0;
        } else if (Math.abs(velocity) > minVelocity && !loop) {
            scrolling = true;
            if (scrollY > 0) {
                startFling(0, scrollY, 0, velocity, 0, 0, 0, getScrollRange());
            } else if (scrollY < 0) {
                startFling(0, scrollY, 0, velocity, 0, 0, -getScrollRange(), 0);
            }
        }
        if (loop) timer.resume();
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (loop && !timer.isPaused()) animateScrollStep();
        int offsetY = scrollY + deltaY;
        // currentY is the top of the footer, e.g. height 2000 with 100 px insets gives range 1800
        // and currentY 1900.
        int currentY = topOffset + getScrollRange();
        int nextY = topOffset;
        // The header band above topOffset and the footer from currentY down always come from the
        // current bitmap and never move.
        srcRect.set(0, 0, view.getViewWidth(), topOffset);
        dstRect.set(0, 0, view.getViewWidth(), topOffset);
        canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
        srcRect.set(0, currentY, view.getViewWidth(), view.getViewHeight());
        dstRect.set(0, currentY, view.getViewWidth(), view.getViewHeight());
        canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
        // Example with offset 300: next-bitmap rows 1600..1900 go to 100..400, and current rows
        // 100..1600 shift to 400..1900.
        if (offsetY > 0 && isPageReady()) {
            srcRect.set(0, currentY - offsetY, view.getViewWidth(), currentY);
            dstRect.set(0, nextY, view.getViewWidth(), nextY + offsetY);
            canvas.drawBitmap(getNextBitmap(), srcRect, dstRect, null);
            srcRect.set(0, nextY, view.getViewWidth(), currentY - offsetY);
            dstRect.set(0, nextY + offsetY, view.getViewWidth(), currentY);
            canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
        } else if (offsetY < 0 && isPageReady()) {
            srcRect.set(0, nextY - offsetY, view.getViewWidth(), currentY);
            dstRect.set(0, nextY, view.getViewWidth(), currentY + offsetY);
            canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
            srcRect.set(0, nextY, view.getViewWidth(), nextY - offsetY);
            dstRect.set(0, currentY + offsetY, view.getViewWidth(), currentY);
            canvas.drawBitmap(getNextBitmap(), srcRect, dstRect, null);
        } else {
            srcRect.set(0, nextY, view.getViewWidth(), currentY);
            dstRect.set(0, nextY, view.getViewWidth(), currentY);
            canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
        }
    }

    @Override
    public void computeScroll(Scroller scroller) {
        // Each scroller step replaces scrollY. At the final position settleScroll runs
        // updateDrag(0), which turns the page if the fling reached a range edge.
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            if (scrollY == scroller.getFinalY()) {
                settleScroll();
            } else {
                refresh();
            }
        } else {
            settleScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        timer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.pause();
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // A speed setting of 3 gives 0.7 dp per 10 ms frame; negative settings are clamped to 0.
        float scale = ((speed < 0 ? 0 : speed) * 0.2f) + 0.1f;
        this.speed = DensityUtil.dip2px(this.view.getContext(), scale);
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.stop();
        // Returns the tracker to the pool; it must not be used after this.
        velocityTracker.recycle();
    }

    private void settleScroll() {
        if (scrolling) {
            scrolling = false;
            updateDrag(0);
            refresh();
        }
    }

    private int getScrollRange() {
        // Height of the moving content area between the insets, e.g. 2000 - 100 - 100 = 1800.
        return view.getViewHeight() - bottomOffset - topOffset;
    }

    private void updateDrag(int y) {
        deltaY = y - this.downY;
        int offsetY = deltaY + scrollY;
        // Crossing a full range turns the page and rebases downY at y, so further drag continues
        // from zero on the new page.
        if (offsetY >= getScrollRange()) {
            completeTurn(true);
            scrollY = 0;
            deltaY = 0;
            this.downY = y;
            direction = 0;
        } else if (offsetY <= -getScrollRange()) {
            completeTurn(false);
            scrollY = 0;
            deltaY = 0;
            this.downY = y;
            direction = 0;
        } else if (offsetY > 0 && direction != -1) { // 向下滚动
            direction = preparePage(true) ? -1 : 0;
        } else if (offsetY < 0 && direction != 1) { // 向上滚动
            direction = preparePage(false) ? 1 : 0;
        }
    }

    private void animateScrollStep() {
        // Auto mode moves content up by speed each frame, toward the next page.
        scrollY -= speed;
        if (scrollY <= -getScrollRange()) {
            boolean turned = completeTurn(false);
            scrollY = 0;
            deltaY = 0;
            direction = 0;
            // If the forward turn fails, the loop pauses and reports the chapter end instead of
            // sweeping on.
            if (!turned) {
                timer.pause();
                getReaderListener().onChapterEnd(null, true, false);
            }
        } else if (scrollY >= getScrollRange()) {
            boolean turned = completeTurn(true);
            scrollY = 0;
            deltaY = 0;
            direction = 0;
            if (!turned) {
                timer.pause();
                getReaderListener().onChapterStart(null, true, false);
            }
        } else if (scrollY < 0 && direction != 1) { // 向上滚动
            direction = preparePage(false) ? 1 : 0;
        } else if (scrollY > 0 && direction != -1) { // 向下滚动
            direction = preparePage(true) ? -1: 0;
        }
    }
}
