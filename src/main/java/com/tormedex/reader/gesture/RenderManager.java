/*
 * Keeps two page bitmaps, the current one and the next one for a turn, and draws pages into them
 * through a PageElement it creates from the reader view's context. showPage with current false
 * draws the turn's target into the next bitmap and marks it ready. With current true it swaps the
 * two bitmaps when the next one holds that page, updates the current one, and tells the
 * PageElement and the reader container which page is live. setViewSize replaces both bitmaps at
 * the new size and drops readiness, so a ready page never has the old size.
 */
package com.tormedex.reader.gesture;

import android.graphics.Bitmap;

import com.tormedex.reader.widget.ReaderView;

/**
 * 页面渲染：当前页与下一页的位图。下一页位图装着翻页要显示的页面时 isPageReady 为真。
 */
public class RenderManager {

    private final ReaderView readerView;
    private final PageElement pageElement;
    /**
     * Placeholders of 1 by 1 until setViewSize gives the real size.
     */
    private PageBitmap currentBitmap = new PageBitmap(1, 1);
    private PageBitmap nextBitmap = new PageBitmap(1, 1);
    private ReaderPage currentPage;
    private boolean pageReady;
    private boolean curlMode;

    public RenderManager(ReaderView readerView) {
        this.readerView = readerView;
        this.pageElement = new PageElement(readerView.getContext());
    }

    public PageElement getPageElement() {
        return pageElement;
    }

    public void setViewSize(int width, int height) {
        currentBitmap.recycle();
        nextBitmap.recycle();
        currentBitmap = new PageBitmap(width, height);
        nextBitmap = new PageBitmap(width, height);
        pageElement.setViewSize(width, height);
        pageReady = false;
    }

    /**
     * Shows a page as current, or draws it into the next bitmap for a turn.
     *
     * @param animated whether the animation layer is to redraw
     */
    public void showPage(ChapterPages doc, ReaderPage page, boolean current, boolean animated) {
        if (current) {
            // After a turn the next bitmap already holds the page.
            if (nextBitmap.getPage() == page) {
                PageBitmap turned = nextBitmap;
                // The old current bitmap becomes the next one, to be drawn over by the following
                // turn.
                nextBitmap = currentBitmap;
                currentBitmap = turned;
            }
            currentBitmap.update(pageElement, doc, page);
            currentPage = page;
            // A page that becomes current uses up the turn, so isPageReady stays false until
            // another next page is drawn.
            pageReady = false;
            pageElement.setCurrentPage(doc, page);
            readerView.getReaderContainer().setPages(doc, page);
        } else {
            nextBitmap.update(pageElement, doc, page);
            pageReady = true;
        }
        if (animated) {
            readerView.getReaderAnim().refresh();
        }
    }

    public void cancelTurn() {
        pageReady = false;
    }

    /**
     * Both bitmaps are drawn again the next time they show a page.
     */
    public void clearCache() {
        currentBitmap.updateState(null, null);
        nextBitmap.updateState(null, null);
    }

    public ReaderPage getCurrentPage() {
        return currentPage;
    }

    public void setCurlMode(boolean curlMode) {
        this.curlMode = curlMode;
    }

    public boolean isCurlMode() {
        return curlMode;
    }

    public boolean isPageReady() {
        return pageReady;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap.getBitmap();
    }

    public Bitmap getNextBitmap() {
        return nextBitmap.getBitmap();
    }
}
