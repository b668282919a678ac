/*
 * Auto-advancing cover sweep. A horizontal line moves down the page: above it the next bitmap
 * shows, and below it the current one. An 18 ms PageTurnTimer only asks for redraws; each drawPage
 * call moves the line one step through stepLine, unless the timer is paused. When the line reaches
 * the bottom inset it completes a forward turn and restarts at the top. Touch down pauses the
 * sweep, a drag moves the line within the insets, and touch up commits the drag and resumes the
 * sweep.
 */
package app.reader.pageturn;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.reader.model.DimenConfig;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.widget.ReaderView;

import util.DensityUtil;

public class CoverAnimation extends PageAnimation {
    /**
     * edgeMin is the top inset (status bar offset) and edgeMax the bottom inset; the line always
     * stays between edgeMin and viewHeight - edgeMax.
     */
    private int edgeMin;
    private int edgeMax;
    private int viewHeight = 0;
    /**
     * Committed y of the cover line; dragOffset holds the uncommitted finger drag that is drawn on
     * top of it.
     */
    private int offset;
    /**
     * Pixels added to offset per frame; because offset is an int, the += drops any fraction.
     */
    private float speed = 1f;
    private Rect srcRect = null;
    private Rect dstRect = null;
    private GradientDrawable frontShadow;
    private GradientDrawable backShadow;
    private int shadowWidth;
    private PageTurnTimer timer;
    /**
     * Set to 1 once preparePage(false) succeeds in the current sweep, so the next page is not
     * prepared again on every frame; it is reset to 0 after each turn.
     */
    private int turnState = 0;
    private int dragOffset;

    public CoverAnimation(ReaderView view) {
        super(view);
        animStyle = 3;
        DimenConfig dimenConfig = new DimenConfig(view.getContext(), view.getViewWidth(), view.getViewHeight());
        edgeMin = (int) dimenConfig.statusBarOffset;
        edgeMax = (int) dimenConfig.bottomInset;
        viewHeight = view.getViewHeight();
        srcRect = new Rect();
        dstRect = new Rect();
        offset = edgeMin;
        shadowWidth = DensityUtil.dip2px(view.getContext(), 3.5f);
        frontShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x88333333,
                0x77333333, 0x66333333, 0x55333333, 0x44333333, 0x33333333, 0x22333333, 0x11333333, 0x00333333});
        backShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0x66FDFDFD, 0x55FDFDFD, 0x44FDFDFD, 0x33FDFDFD, 0x22FDFDFD, 0x11FDFDFD, 0x00FDFDFD});
        // Speed setting s maps to s*0.2+0.1 dp per frame, e.g. s=2 gives 0.5 dp, which is then
        // converted to pixels.
        float scale = ReaderSettings.getInstance(view.getContext()).getSpeed() * 0.2f + 0.1f;
        this.speed = DensityUtil.dip2px(this.view.getContext(), scale);
        beginTouch();
        getRenderManager().setCurlMode(false);
        // The timer only requests redraws; the line advances inside drawPage, so a paused timer
        // still redraws without advancing.
        timer = new PageTurnTimer(this, 18);
        timer.start();
    }

    @Override
    public void onTurnPrev(MotionEvent event, int downX, int downY) {

    }

    @Override
    public void onTurnNext(MotionEvent event, int downX, int downY) {

    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        // Pausing freezes the line while the finger is down; the timer keeps posting redraws.
        timer.pause();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        // The drag is measured from the down point. If offset + drag would pass an edge, offset is
        // pinned to that edge and the drag is dropped.
        dragOffset = touchY - downY;
        if (dragOffset <= 0) {
            if (offset + dragOffset <= edgeMin) {
                dragOffset = 0;
                offset = edgeMin;
            }
        } else {
            if (offset + dragOffset >= viewHeight - edgeMax) {
                dragOffset = 0;
                offset = viewHeight - edgeMax;
            }
        }
        refresh();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY) {
        // Folds the drag into offset, so the sweep continues from where the finger left the line.
        offset += dragOffset;
        dragOffset = 0;
        refresh();
        timer.resume();
    }

    @Override
    public void drawPage(Canvas canvas) {
        // Advances one step only while the timer is running, so each redraw the timer requests
        // moves the line once.
        if (!timer.isPaused()) stepLine();
        int offsetY = offset + dragOffset;
        canvas.clipRect(0, 0, view.getViewWidth(), view.getViewHeight());
        // With the next page ready, rows 0..offsetY come from the next bitmap and the rows below
        // from the current one; otherwise the whole current page is drawn.
        if (isPageReady()) {
            srcRect.set(0, offsetY, view.getViewWidth(), view.getViewHeight());
            dstRect.set(0, offsetY, view.getViewWidth(), view.getViewHeight());
            canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
            srcRect.set(0, 0, view.getViewWidth(), offsetY);
            dstRect.set(0, 0, view.getViewWidth(), offsetY);
            canvas.drawBitmap(getNextBitmap(), srcRect, dstRect, null);
        } else {
            srcRect.set(0, 0, view.getViewWidth(), view.getViewHeight());
            dstRect.set(0, 0, view.getViewWidth(), view.getViewHeight());
            canvas.drawBitmap(getCurrentBitmap(), srcRect, dstRect, null);
        }
        // A dark band fading downward sits just below the line, and a light band fading upward
        // just above it, each shadowWidth (3.5 dp) tall.
        frontShadow.setBounds(0, offsetY, view.getViewWidth(), offsetY + shadowWidth);
        frontShadow.draw(canvas);
        backShadow.setBounds(0, offsetY - shadowWidth, view.getViewWidth(), offsetY);
        backShadow.draw(canvas);
    }

    @Override
    public void computeScroll(Scroller scroller) {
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
        // A negative speed is clamped to 0, giving the minimum of 0.1 dp; a speed of 5 gives 1.1
        // dp per frame.
        float scale = ((speed < 0 ? 0 : speed) * 0.2f) + 0.1f;
        this.speed = DensityUtil.dip2px(this.view.getContext(), scale);
        // start also clears the pause flag, so a speed change resumes a paused sweep.
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop removes pending ticks and ends the redraw loop.
        timer.stop();
    }

    private void stepLine() {
        offset += speed;
        int realOffset = offset + dragOffset;
        // The line reached the bottom edge: try a forward turn and restart at the top. If the turn
        // fails, report the chapter end and pause instead of looping.
        if (realOffset >= viewHeight - edgeMax) {
            boolean turned = completeTurn(false);
            dragOffset = 0;
            offset = edgeMin;
            turnState = 0;
            if (!turned) {
                getReaderListener().onChapterEnd(null, true, false);
                timer.pause();
            }
        } else if (realOffset >= edgeMin && turnState != 1) {
            turnState = preparePage(false) ? 1 : 0;
        }
    }
}
