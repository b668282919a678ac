/*
 * Hosts the page-turn animation for a ReaderView: it holds one PageAnimation at a time, picked by
 * a style number, and passes drawing, scroll steps, lifecycle calls, speed changes and touch
 * events on to it. One Scroller is created here and handed to the animation in computeScroll, so
 * the animation moves through the view's own scroll cycle. Each call passed on to the animation is
 * skipped while none exists, which lasts until setAnimStyle or recreateAnim runs. Taps are split
 * by screen thirds into previous page, next page or the reader's menu callback.
 */
package com.tormedex.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import app.reader.anim.ReaderAnim;
import app.reader.pageturn.CoverAnim;
import app.reader.pageturn.CoverAnimation;
import app.reader.pageturn.CurlAnimation;
import app.reader.pageturn.PageAnimation;
import app.reader.pageturn.ScrollAnimation;
import app.reader.pageturn.StaticAnimation;
import app.reader.pageturn.VerticalAnim;

import com.tormedex.reader.model.ReaderSettings;

public class PageAnimView extends View implements ReaderAnim {
    private ReaderView reader;

    /**
     * The animation in use; null until the first style is set, then replaced by setAnimStyle.
     */
    private PageAnimation pageAnim;

    /**
     * Shared by every animation this view creates, so swapping the animation keeps the same
     * Scroller; computeScroll hands it to the current animation.
     */
    public final Scroller scroller;

    /**
     * @param context context
     * @param reader  owning ReaderView
     */
    public PageAnimView(Context context, ReaderView reader) {
        super(context);
        this.reader = reader;
        scroller = new Scroller(context);
    }

    /**
     * recreate the animation with the current style, or with the saved style if none exists
     */
    @Override
    public void recreateAnim() {
        // With an animation present, its own animStyle is reused, so the object is rebuilt with
        // the same style; otherwise the style saved in ReaderSettings is read.
        if (pageAnim != null) {
            setAnimStyle(pageAnim.animStyle);
        } else {
            int style = ReaderSettings.getInstance(this.reader.getContext()).getAnimStyle();
            setAnimStyle(style);
        }
    }

    /**
     * @return PageAnimation
     */
    public PageAnimation getPageAnim() {
        return pageAnim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping to the view bounds keeps anything the animation draws past the edges from
        // painting outside this view.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        drawPage(canvas);
    }

    @Override
    public void setAnimStyle(int style) {
        // The old animation gets its onDestroy call before the new one takes its place.
        if (pageAnim != null) {
            pageAnim.onDestroy();
        }
        // Style 0 gives StaticAnimation, 1 CurlAnimation, 3 CoverAnimation, 4 and 5
        // ScrollAnimation with the flag true or false, and 6 VerticalAnim; 2 and any other value
        // fall to CoverAnim.
        switch (style) {
            case 0:
                pageAnim = new StaticAnimation(reader);
                break;
            case 1:
                pageAnim = new CurlAnimation(reader);
                break;
            case 3:
                pageAnim = new CoverAnimation(reader);
                break;
            case 4:
                pageAnim = new ScrollAnimation(reader, true);
                break;
            case 5:
                pageAnim = new ScrollAnimation(reader, false);
                break;
            case 6:
                pageAnim = new VerticalAnim(reader);
                break;
            default:
                pageAnim = new CoverAnim(reader);
                break;
        }
        // A redraw is posted so the new animation paints the current page.
        refresh();
    }

    @Override
    public Scroller getScroller() {
        return scroller;
    }

    @Override
    public void computeScroll() {
        // The framework calls computeScroll while drawing; the animation reads the Scroller here
        // to advance its motion.
        if (pageAnim != null)
            pageAnim.computeScroll(scroller);
    }

    /**
     * finish scroll;
     */
    public void abortScroll() {
        // computeScrollOffset returns true only while the scroll has not finished, so
        // abortAnimation runs only for a running scroll, which it moves to its final position.
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void refresh() {
        // postInvalidate queues the redraw on the UI thread, so refresh can be called from other
        // threads.
        postInvalidate();
    }

    public void drawPage(Canvas canvas) {
        if (pageAnim != null) {
            pageAnim.drawPage(canvas);
        }
    }

    /**
     * page animation onPause
     */
    public void pauseAnim() {
        if (pageAnim != null) {
            pageAnim.onPause();
        }
    }

    /**
     * page animation onResume
     */
    public void resumeAnim() {
        if (pageAnim != null) {
            pageAnim.onResume();
        }
    }

    /**
     * page animation onDestroy
     */
    public void destroyAnim() {
        if (pageAnim != null) {
            pageAnim.onDestroy();
        }
    }

    /**
     * @param speed set pageturn animation speed
     */
    public void setSpeed(int speed) {
        if (pageAnim != null) {
            pageAnim.setSpeed(speed);
        }
    }

    /***
     * @param event get MotionEvent
     * @param x     getX
     * @param y     getY
     */
    public void onTouchDown(MotionEvent event, int x, int y) {
        if (pageAnim != null) {
            pageAnim.onTouchDown(event, x, y);
        }
    }

    /**
     * @param event event
     * @param x     x
     * @param y     y
     */
    public void onTouchMove(MotionEvent event, int x, int y) {
        if (pageAnim != null) {
            pageAnim.onTouchMove(event, x, y);
        }
    }

    /**
     * @param event event
     * @param x     x
     * @param y     y
     */
    public void onTouchUp(MotionEvent event, int x, int y) {
        if (pageAnim != null) {
            pageAnim.onTouchUp(event, x, y);
        }
    }

    /**
     * left third turns back, right third turns forward, middle opens the menu
     *
     * @param event touch event
     * @param x     x
     * @param y     y
     */
    public void handleTap(MotionEvent event, int x, int y) {
        // Example with a width of 1080: x up to 360 turns back, x from 720 turns forward, and x
        // from 361 to 719 goes to onMenuAreaClick; the float division keeps widths not divisible
        // by three from being rounded.
        if (x <= getWidth() / (float) 3) {
            if (pageAnim != null) {
                pageAnim.onTurnPrev(event, x, y);
            }
        } else if (x >= (getWidth() * 2) / (float) 3) {
            if (pageAnim != null) {
                pageAnim.onTurnNext(event, x, y);
            }
        } else {
            // This branch does not use the animation, so it runs even when pageAnim is null.
            reader.getReaderListener().onMenuAreaClick();
        }
    }
}
