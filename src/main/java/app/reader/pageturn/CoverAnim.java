package app.reader.pageturn;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tormedex.reader.widget.ReaderView;

import util.DensityUtil;

/**
 * The usual cover turn: the page being left slides over the other with the finger, or on a tap;
 * a scroll then finishes the turn, or drops it when the finger turned back. State codes as in
 * StaticAnimation: 1 and 2 a tap to the next and previous page, 3 and 4 a drag, 5 and 6 a drag
 * turned back, 7 and 8 the chapter's end and start.
 */
public class CoverAnim extends PageAnimation {
    private final boolean vertical;
    private final GradientDrawable shadow;
    private final int shadowSize;
    private int down;
    private int min;
    private int max;
    private int shift;
    private boolean scrolling;

    public CoverAnim(ReaderView view) {
        this(view, false);
        this.animStyle = 2;
    }

    /**
     * @param vertical whether the page slides up and down rather than sideways
     */
    CoverAnim(ReaderView view, boolean vertical) {
        super(view);
        this.vertical = vertical;
        setScrollDuration(400);
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x55000000, 0x00000000});
        shadowSize = DensityUtil.dip2px(view.getContext(), 8);
        this.endTouch();
        this.getRenderManager().setCurlMode(false);
    }

    private int along(int x, int y) {
        return vertical ? y : x;
    }

    private int size() {
        return vertical ? view.getViewHeight() : view.getViewWidth();
    }

    @Override
    public void onTurnPrev(MotionEvent event, int downX, int downY) {
        startTap(event, true);
    }

    @Override
    public void onTurnNext(MotionEvent event, int downX, int downY) {
        startTap(event, false);
    }

    private void startTap(MotionEvent event, boolean previous) {
        recordTouch(event);
        shift = 0;
        boolean turned = preparePage(previous);
        if (previous) {
            this.state = turned ? 2 : 8;
        } else {
            this.state = turned ? 1 : 7;
        }
        if (turned) {
            beginTouch();
            scrollTo(previous ? size() : -size());
        } else {
            finishTurn();
        }
    }

    @Override
    public void onTouchDown(MotionEvent event, int downX, int downY) {
        scrolling = false;
        shift = 0;
        recordTouch(event);
        down = along(downX, downY);
        min = down;
        max = down;
        boolean previous = along(touchX, touchY) > down;
        boolean turned = preparePage(previous);
        if (previous) {
            this.state = turned ? 4 : 8;
        } else {
            this.state = turned ? 3 : 7;
        }
        if (turned) {
            beginTouch();
        }
        refresh();
    }

    @Override
    public void onTouchMove(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        int now = along(touchX, touchY);
        min = Math.min(min, now);
        max = Math.max(max, now);
        if (state == 3) {
            shift = Math.min(0, now - down);
        } else if (state == 4) {
            shift = Math.max(0, now - down);
        }
        refresh();
    }

    @Override
    public void onTouchUp(MotionEvent event, int downX, int downY) {
        recordTouch(event);
        int now = along(touchX, touchY);
        // A drag that turned back by more than a touch slop drops the turn.
        if (state == 3 && now - touchSlop > min) {
            state = 5;
        } else if (state == 4 && now + touchSlop < max) {
            state = 6;
        }
        if (state == 3) {
            scrollTo(-size());
        } else if (state == 4) {
            scrollTo(size());
        } else if (state == 5 || state == 6) {
            scrollTo(0);
        } else {
            finishTurn();
        }
    }

    private void scrollTo(int target) {
        scrolling = true;
        startScroll(shift, 0, target - shift, 0);
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (getAnimVisibility() != View.VISIBLE) {
            return;
        }
        if (state == 0 || !isPageReady()) {
            canvas.drawBitmap(getCurrentBitmap(), 0, 0, null);
            return;
        }
        canvas.drawBitmap(getNextBitmap(), 0, 0, null);
        canvas.drawBitmap(getCurrentBitmap(), vertical ? 0 : shift, vertical ? shift : 0, null);
        // The shadow falls on the page beneath, at the sliding page's edge.
        int edge = shift < 0 ? size() + shift : shift - shadowSize;
        int length = vertical ? view.getViewWidth() : view.getViewHeight();
        boolean forward = shift < 0;
        shadow.setOrientation(vertical
                ? (forward ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP)
                : (forward ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT));
        if (vertical) {
            shadow.setBounds(0, edge, length, edge + shadowSize);
        } else {
            shadow.setBounds(edge, 0, edge + shadowSize, length);
        }
        shadow.draw(canvas);
    }

    @Override
    public void computeScroll(Scroller scroller) {
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            shift = scroller.getCurrX();
            if (shift == scroller.getFinalX()) {
                finishTurn();
            } else {
                refresh();
            }
        } else {
            finishTurn();
        }
    }

    private void finishTurn() {
        if (state == 8) {
            this.getReaderListener().onChapterStart(null, true, false);
        } else if (state == 7) {
            this.getReaderListener().onChapterEnd(null, true, false);
        } else if (state == 1 || state == 3) {
            this.completeTurn(false);
        } else if (state == 2 || state == 4) {
            this.completeTurn(true);
        } else if (state == 5 || state == 6) {
            this.cancelTurn(false);
        }
        scrolling = false;
        state = 0;
        shift = 0;
        this.endTouch();
        refresh();
    }
}
