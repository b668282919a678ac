/*
 * Page curl turn. A touch or tap prepares the neighbouring page and starts a fold in CurlRenderer
 * at the finger. When the finger lifts, the shared Scroller carries the fold off screen, past the
 * far edge. computeScroll feeds each scroller position to the fold; at the end, finishTurn
 * completes or cancels the turn according to state, then unlocks touch and clears the fold. State
 * codes: 1 and 2 are tapped next and previous, 3 and 4 dragged next and previous, 7 and 8 mean
 * there is no page that way, and 0 is idle.
 */
package app.reader.pageturn;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormedex.reader.widget.ReaderView;

public class CurlAnimation extends PageAnimation {
    /**
     * minX and maxX are the leftmost and rightmost x reached during the current drag, reset at
     * each touch down.
     */
    private int minX;
    /**
     * Draws the folded page and reports which corner is held; corner -1 means no fold is active.
     */
    private CurlRenderer curl;
    /**
     * True while the Scroller is moving the fold; finishTurn acts only while it is set, so a
     * repeated end call does nothing.
     */
    private boolean scrolling = false;
    private int maxX;

    public CurlAnimation(ReaderView view) {
        super(view);
        this.animStyle = 1;
        // Curl scrolls last 500 ms instead of the default 600.
        setScrollDuration(500);
        this.curl = new CurlRenderer(view);
        // Touch starts unlocked; beginTouch locks it when a turn is prepared, and finishTurn
        // unlocks it.
        this.endTouch();
        this.getRenderManager().setCurlMode(true);
    }

    @Override
    public void onTurnPrev(MotionEvent event, int downX, int downY) {
        scrolling = false;
        recordTouch(event);
        boolean turned = preparePage(true);
        this.state = turned ? 2 : 8;
        if (turned) {
            beginTouch();
            curl.startTouch(touchX, touchY, touchX - touchSlop, downY, false);
        }
        // A tap has no drag phase, so the fold is sent off screen at once.
        startDragScroll(touchX, touchY);
        refresh();
    }

    @Override
    public void onTurnNext(MotionEvent event, int downX, int downY) {
        scrolling = false;
        recordTouch(event);
        boolean turned = preparePage(false);
        this.state = turned ? 1 : 7;
        if (turned) {
            beginTouch();
            curl.startTouch(touchX, touchY, touchX + touchSlop, downY, false);
        }
        startDragScroll(touchX, touchY);
        refresh();
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY) {
        scrolling = false;
        minX = downX;
        maxX = downX;
        recordTouch(event);
        // Direction comes from this event's x relative to the down point: any x at or left of
        // downX means a next-page turn.
        boolean toPrev = touchX > downX;
        boolean turned = preparePage(toPrev);
        if (toPrev) {
            this.state = turned ? 4 : 8;
        } else {
            this.state = turned ? 3 : 7;
        }
        if (turned) {
            beginTouch();
            curl.startTouch(touchX, touchY, downX, downY, false);
        }
        refresh();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        if (touchX > maxX) {
            maxX = touchX;
        }
        if (touchX < minX) {
            minX = touchX;
        }
        // The fold follows the finger only when a page is ready; in states 7 and 8 nothing moves.
        if (isPageReady()) {
            curl.moveTouch(touchX, touchY);
            refresh();
        }
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        startDragScroll(touchX, touchY);
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (getAnimVisibility() == View.VISIBLE) {
            // Without a held corner or a ready page, the flat current page is drawn.
            if (curl.getCornerLocation() != -1 && isPageReady()) {
                curl.draw(canvas, getCurrentBitmap(), getNextBitmap());
            } else {
                canvas.drawBitmap(getCurrentBitmap(), 0, 0, null);
            }
        }
    }

    @Override
    public void computeScroll(Scroller scroller) {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Reaching the final point ends the turn on this frame instead of drawing one more
            // fold step.
            if (x == scroller.getFinalX() && y == scroller.getFinalY()) {
                finishTurn();
            } else {
                curl.moveTouch(x, y);
                refresh();
            }
        } else {
            finishTurn();
        }
    }

    private void startDragScroll(int x, int y) {
        // There is no page in that direction: report the chapter edge and return to idle without
        // scrolling.
        if (state == 8) {
            state = 0;
            this.getReaderListener().onChapterStart(null, true, false);
        } else if (state == 7) {
            state = 0;
            this.getReaderListener().onChapterEnd(null, true, false);
        } else {
            // scroll the curl off the screen, away from the touched corner
            switch (curl.getCornerLocation()) {
                case 0:
                    scrolling = true;
                    // Example: width 1080, height 1920, x=800, y=1500 gives dx=-1880 and dy=420,
                    // so the fold ends at (-1080, 1920), one width left of the screen. Cases 2 and
                    // 3 end at x=2160, and cases 1 and 3 end at y=0.
                    startScroll(x, y, -view.getViewWidth() - x, view.getViewHeight() - y);
                    break;
                case 1:
                    scrolling = true;
                    startScroll(x, y, -view.getViewWidth() - x, -y);
                    break;
                case 2:
                    scrolling = true;
                    startScroll(x, y, view.getViewWidth() * 2 - x, view.getViewHeight() - y);
                    break;
                case 3:
                    scrolling = true;
                    startScroll(x, y, view.getViewWidth() * 2 - x, -y);
                    break;
                default:
                    // With no corner held nothing scrolls, and finishTurn later stays inert
                    // because scrolling is false.
                    scrolling = false;
                    break;
            }
        }
    }

    private void finishTurn() {
        if (scrolling) {
            scrolling = false;
            // Forward states complete a next turn and back states complete a previous turn; any
            // other state cancels.
            if (state == 1 || state == 3) {
                this.completeTurn(false);
            } else if (state == 2 || state == 4) {
                this.completeTurn(true);
            } else {
                this.cancelTurn(false);
            }
            // Unlock touch and clear the fold so the next gesture starts from scratch.
            this.endTouch();
            state = 0;
            curl.reset();
            curl.clear();
        }
    }
}
