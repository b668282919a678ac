/*
 * Frame that paints a reader page and lays two optional child views over it: an ad view and a
 * chapter-end view. The PageElement renderer draws the page and its overlay for the chapter and
 * page last passed to update, and the children are drawn on top. update is called for each new
 * page; it stores the pair, then shows, sizes and places the ad view from the page's ad line, and
 * places the chapter-end view below the last line only when it fits. A flag lets callers block
 * touch input for the frame and its children.
 */
package com.tormedex.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tormedex.reader.gesture.ChapterPages;
import com.tormedex.reader.gesture.PageElement;
import com.tormedex.reader.gesture.ReaderPage;
import com.tormedex.reader.model.DimenConfig;
import com.tormedex.reader.model.TextChar;

import util.DensityUtil;

public class ReaderFrameLayout extends FrameLayout {
    private PageElement renderer;
    private ChapterPages chapter;
    private ReaderPage page;

    private View chapterEndView;
    private View adView;
    /**
     * When false, children receive no touches and the frame does not consume them; see the two
     * touch methods below.
     */
    private boolean touchEnabled = true;

    /**
     * ReaderFrameLayout
     *
     * @param context     context
     * @param pageElement pageElement
     */
    public ReaderFrameLayout(Context context, PageElement pageElement) {
        super(context);
        renderer = pageElement;
        setDrawingCacheEnabled(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Page content and overlay are drawn before super.dispatchDraw, so the ad and chapter-end
        // children appear over the text.
        renderer.drawPage(canvas);
        renderer.drawOverlay(canvas, chapter, page);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            // Returning true takes the gesture away from the children, so it reaches onTouchEvent,
            // which then refuses it.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false leaves the event unconsumed, so it goes back to the parent view.
            return false;
        }

        return super.onTouchEvent(event);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * update chapter and page, then layout ad and chapter end views
     *
     * @param chapterPages chapterPages
     * @param page         page
     */
    public void update(ChapterPages chapterPages, ReaderPage page) {
        chapter = chapterPages;
        this.page = page;
        // Layout runs before postInvalidate so the redraw uses the new positions and visibilities.
        layoutAd(page);
        layoutChapterEnd(chapterPages, page);
        postInvalidate();
    }

    private void layoutAd(ReaderPage pageAd) {
        if (adView != null) {
            // Shown only for a page with a ready ad; its size comes from the page's ad line and
            // its top margin from that line's top bound, so it sits where the ad line lies on the
            // page.
            if (pageAd != null && pageAd.isAdReady()) {
                adView.setVisibility(VISIBLE);
                LayoutParams layoutParams = (LayoutParams) adView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams((int) pageAd.adLine.width, (int) pageAd.adLine.height);

                } else {
                    layoutParams.width = (int) pageAd.adLine.width;
                    layoutParams.height = (int) pageAd.adLine.height;
                }
                layoutParams.topMargin = (int) pageAd.adLine.bounds.top;
                adView.setLayoutParams(layoutParams);
            } else {
                adView.setVisibility(INVISIBLE);
            }
        }
    }

    private void layoutChapterEnd(ChapterPages chapterPages, ReaderPage pageInfo) {
        // Nothing to place until setChapterEndView has been called.
        if (null == chapterEndView) {
            return;
        }

        // Hidden unless this is the chapter's last page and the view is enabled; a missing chapter
        // or page also hides it.
        if (null == chapterPages || null == pageInfo || !chapterPages.isLastPage(pageInfo) || !chapterEndView.isEnabled()) {
            chapterEndView.setVisibility(INVISIBLE);
            return;
        }

        TextChar lastChar = pageInfo.getLastLine();
        if (lastChar == null) {
            chapterEndView.setVisibility(INVISIBLE);
            return;
        }

        // The view's tag must equal the chapter's id; a view made for another chapter stays
        // hidden.
        if (!TextUtils.equals((String) chapterEndView.getTag(), chapterPages.chapterId)) {
            chapterEndView.setVisibility(INVISIBLE);
            return;
        }

        // Measured with no limit on either side to learn the height the view wants before it is
        // laid out.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        chapterEndView.measure(unspecified, unspecified);
        int measuredHeight = chapterEndView.getMeasuredHeight();

        DimenConfig dimenConfig = new DimenConfig(getContext(), getWidth(), getHeight());
        int space = DensityUtil.dip2px(getContext(), 15);
        int top = (int) (lastChar.bounds.bottom + space);

        // Example: height 1920, last line bottom 1500, and 15dp at 3x density is 45px, so top is
        // 1545; with a bottom inset of 60, 315px are left, so a 300px view is shown at margin 1545
        // and a 400px view stays hidden.
        boolean enoughSpace = getHeight() - top - dimenConfig.bottomInset >= measuredHeight;

        if (enoughSpace) {
            chapterEndView.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) chapterEndView.getLayoutParams();
            if (layoutParams == null) {
                // Created only when the view has no params yet; setChapterEndView normally gave it
                // some.
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.topMargin = top;
            chapterEndView.setLayoutParams(layoutParams);
        } else {
            chapterEndView.setVisibility(INVISIBLE);
        }
    }

    /**
     * set advertisement view
     *
     * @param adView adView
     */
    public void setAdView(View adView) {
        this.adView = adView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Added hidden; it becomes visible only when update finds a page with a ready ad.
        this.adView.setVisibility(INVISIBLE);
        addView(this.adView, layoutParams);
    }

    /**
     * set chapterEndView view
     *
     * @param chapterEndView chapterEndView
     */
    public void setChapterEndView(View chapterEndView) {
        this.chapterEndView = chapterEndView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.chapterEndView.setVisibility(INVISIBLE);
        addView(this.chapterEndView, layoutParams);
    }

    /**
     * @return whether the ad view or the chapter end view is visible
     */
    public boolean isAnyViewVisible() {
        // True if either child is VISIBLE; an INVISIBLE or unset view counts as not visible.
        return (adView != null && adView.getVisibility() == VISIBLE) || (chapterEndView != null && chapterEndView.getVisibility() == VISIBLE);
    }
}
