/*
 * Page turn with no motion: only the current bitmap is ever drawn, so a turn shows as the page
 * changing at once. A tap prepares the neighbour and finishes immediately. A drag fixes its
 * direction at touch down, tracks the x range while moving, and on release completes the turn or
 * cancels it if the finger turned back. State codes follow the curl mode: 1 to 4 tap or drag
 * turns, 5 and 6 reversed drags, 7 and 8 no page that way.
 */
package app.reader.pageturn;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormedex.reader.widget.ReaderView;

public class StaticAnimation extends PageAnimation {
    /**
     * minX and maxX are the x extremes of the current drag, used on release to detect a reversal.
     */
    private int minX;
    private int maxX;

    public StaticAnimation(ReaderView view) {
        super(view);
        this.animStyle = 0;
        this.endTouch();
        this.getRenderManager().setCurlMode(false);
    }

    @Override
    public void onTurnPrev(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        boolean turned = preparePage(true);
        this.state = turned ? 2 : 8;
        // Taps finish at once with no intermediate frames.
        finishTurn();
        refresh();
    }

    @Override
    public void onTurnNext(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        boolean turned = preparePage(false);
        this.state = turned ? 1 : 7;
        finishTurn();
        refresh();
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY) {
        minX = downX;
        maxX = downX;
        recordTouch(event);
        // Direction is fixed here: an x at or left of the down point means next.
        boolean toPrev = touchX > downX;
        boolean turned = preparePage(toPrev);
        if (toPrev) {
            this.state = turned ? 4 : 8;
        } else {
            this.state = turned ? 3 : 7;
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
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        // A drag that turned back by more than a touch slop becomes state 5 or 6, which goes
        // through cancelTurn instead.
        if (state == 3 && touchX - touchSlop > minX) {
            // Example: touchSlop 24, minX 200, release at x=250; 250-24=226 exceeds 200, so the
            // turn is cancelled.
            state = 5;
        } else if (state == 4 && touchX + touchSlop < maxX) {
            state = 6;
        }
        finishTurn();
        refresh();
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (getAnimVisibility() == View.VISIBLE) {
            canvas.clipRect(0, 0, view.getViewWidth(), view.getViewHeight());
            canvas.drawBitmap(getCurrentBitmap(), 0, 0, null);
        }
    }

    @Override
    public void computeScroll(Scroller scroller) {

    }

    private void finishTurn() {
        // Each branch except 5 and 6 resets state to 0 before its call; states 7 and 8 report a
        // chapter edge instead of turning.
        if (state == 8) {
            state = 0;
            this.getReaderListener().onChapterStart(null, true, false);
        } else if (state == 7) {
            state = 0;
            this.getReaderListener().onChapterEnd(null, true, false);
        } else if (state == 3 || state == 1) {
            state = 0;
            this.completeTurn(false);
        } else if (state == 4 || state == 2) {
            {
                state = 0;
                this.completeTurn(true);
            }
        } else if (state == 5 || state == 6) {
            // Both reversed states cancel with false.
            this.cancelTurn(false);
            state = 0;
        }
    }
}
