/*
 * Keeps one fixed-size RGB_565 bitmap and paints a ReaderPage into it through a PageElement.
 * update redraws only when the page reference changes. updateState records the chapter and page
 * without drawing, so a later draw() paints whatever was last set.
 */
package com.tormedex.reader.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 页面位图
 */
public class PageBitmap {
    private Bitmap bitmap;
    private ReaderPage page;
    private ChapterPages chapter;
    private PageElement renderer;
    
    //基础方法区
    public PageBitmap(int w, int h) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    //方法区
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void update(PageElement renderer, ChapterPages chapter, ReaderPage page) {
        // Pages are compared by reference, so the same page object is not redrawn even if the
        // chapter argument differs.
        if (this.page == page) {
            return;
        }
        this.renderer = renderer;
        this.chapter = chapter;
        this.page = page;
        draw();
    }

    public void updateState(ChapterPages chapter, ReaderPage page) {
        if (this.chapter == chapter && this.page == page) {
            return;
        }
        this.chapter = chapter;
        this.page = page;
    }

    public ReaderPage getPage() {
        return page;
    }

    public void draw() {
        // Uses the renderer stored by update; before any update call it is still null.
        Canvas canvas = new Canvas(bitmap);
        renderer.drawBackground(canvas);
        renderer.drawPage(canvas, chapter, page);
        // Detaches the bitmap from the canvas once painting ends.
        canvas.setBitmap(null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
