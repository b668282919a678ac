/*
 * Holds the previous, current and next chapter page sets and drives loading, page turns and text
 * lookups on them. Chapters load and lay out on a background scheduler through RxJava Single and
 * are stored on the main thread. Each task's subscription is kept under a key, so a newer task of
 * the same kind disposes the older one. refresh loads nothing until setViewSize has seen a new
 * non-zero size. flipPage commits turns and rotates the three slots at chapter edges, while
 * renderPage only shows a neighbouring page. Lookup methods read the page the render manager
 * holds.
 */
package com.tormedex.reader.gesture;

import android.content.Context;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.PageSection;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.model.ReaderTheme;
import com.tormedex.reader.model.TextChar;
import com.tormedex.reader.model.TextStyle;
import com.tormedex.reader.widget.ReaderView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import logging.ErrorLogger;
import mainthread.MainSchedulers;
import workthread.WorkSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于加载章节页面
 */
public class PageLoader {

    /**
     * Direction of the last renderPage call. showCurrentPage replays it so the page beside the
     * current one is prepared in the same direction.
     */
    private boolean lastTurnPrevious;

    /**
     * Neighbour chapters kept beside currentDoc. flipPage rotates the three slots at chapter
     * edges, and prepareNextDoc fills a side that is empty or no longer matches.
     */
    private ChapterPages preDoc;
    private ChapterPages currentDoc;
    private ChapterPages nextDoc;

    private Context context;
    private ReaderView readerView;

    private int viewWidth;
    private int viewHeight;
    /**
     * Set once a changed non-zero size has been applied. refresh loads nothing before that, and
     * nothing in this class clears it.
     */
    private boolean sizeChanged;

    /**
     * Last known position. getDocInfo overwrites it from currentDoc whenever a chapter is loaded.
     */
    private AkDocInfo docInfo;

    /**
     * 按 key 管理加载任务的订阅
     */
    private DisposableManager disposables = new DisposableManager();

    public PageLoader(Context context, ReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }


    public PageElement getPage() {
        // Every ChapterPages built here receives this page element, and setTheme and setTextStyle
        // modify it through this method too.
        return readerView.getRenderManager().getPageElement();
    }

    private void clearDocs() {
        // Called when a full load is subscribed, so during the load all slots are empty and
        // flipPage returns false.
        currentDoc = null;
        preDoc = null;
        nextDoc = null;
    }


    /**
     * 阅读器视图大小变化时，触发刷新
     */
    public void setViewSize(int w, int h) {
        // A zero width or height is ignored, which also keeps refresh from loading before the view
        // has a size.
        if (w == 0 || h == 0) {
            // width or height is zero
            return;
        }

        // Repeating a size, for example 1080 by 1920 twice, does nothing the second time. Only a
        // real change resizes the renderer and reloads.
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
            readerView.getRenderManager().setViewSize(viewWidth, viewHeight);
            sizeChanged = true;
            refresh();
        }
    }

    /**
     * 设置开始阅读的资源描述
     */
    public void setDocInfo(AkDocInfo docInfo) {
        // Null is ignored and the previous description is kept.
        if (null != docInfo) {
            this.docInfo = docInfo;
            refresh();
        }
    }

    public AkDocInfo getDocInfo() {
        // With a chapter loaded, the description is rebuilt from it. Otherwise the last one set is
        // returned, which may be null.
        if (currentDoc != null) {
            docInfo = currentDoc.toDocInfo();
        }
        return docInfo;
    }

    /**
     * 渲染大小已设置时，按当前资源描述刷新阅读视图
     */
    private synchronized void refresh() {
        // Without a size there is nothing to lay out, so setDocInfo alone does not load; the load
        // waits for setViewSize, which calls refresh again.
        if (sizeChanged) {
            // Any running scroll is stopped before the chapters are replaced.
            readerView.getReaderAnim().abortScroll();
            loadDoc(docInfo, true);
        }
    }


    /**
     * 加载指定的资源描述
     */
    private void loadDoc(final AkDocInfo docInfo, final boolean openBook) {
        // Load and layout run on the background scheduler, and the result is delivered on the main
        // thread where the slots change. Error code 3 means no description, 1 a failed load and 2
        // a failed layout.
        Single.create(new SingleOnSubscribe<ChapterPages>() {
            @Override
            public void subscribe(SingleEmitter<ChapterPages> e) throws Exception {
                if (docInfo == null) {
                    e.onError(new ReaderException(3));
                    return;
                }

                ChapterPages doc = new ChapterPages(getPage(), docInfo);
                if (!doc.load()) {
                    e.onError(new ReaderException(1));
                    return;
                }

                if (!doc.layoutPages(readerView)) {
                    e.onError(new ReaderException(2));
                    return;
                }

                e.onSuccess(doc);
            }
        }).subscribeOn(WorkSchedulers.background()).observeOn(MainSchedulers.main()).subscribe(new SingleObserver<ChapterPages>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs at subscription, before the background work starts. The old
                // chapters are dropped and any earlier load under the same key is disposed right
                // away.
                clearDocs();
                disposables.add("loadDoc", d);
            }

            @Override
            public void onSuccess(ChapterPages doc) {
                // The new chapter is shown, and openBook decides whether the listener gets
                // onOpenBook.
                currentDoc = doc;
                showCurrentPage(openBook);
            }

            @Override
            public void onError(Throwable e) {
                // All three error codes end in the same listener call; the code is not passed on.
                readerView.getReaderListener().onError();
            }
        });
    }

    /**
     * 预加载现有章节前一章或后一章
     */
    private void prepareNextDoc(final boolean prev) {
        // Same steps as loadDoc, but the result only fills one neighbour slot and the current
        // chapter is left alone.
        Single.create(new SingleOnSubscribe<ChapterPages>() {
            @Override
            public void subscribe(SingleEmitter<ChapterPages> e) throws Exception {
                // The listener supplies the neighbour's description; null means there is no
                // neighbour and ends as error code 3.
                AkDocInfo docInfo = getAdjacentDocInfo(prev);

                if (docInfo == null) {
                    e.onError(new ReaderException(3));
                    return;
                }

                // A stored neighbour that still matches is returned as it is, so repeated preload
                // calls near a chapter edge do not reload it.
                ChapterPages doc = getDoc(prev);
                if (doc != null && doc.matches(docInfo)) {
                    e.onSuccess(doc);
                    return;
                }
                // A stored neighbour that no longer matches is replaced, not reloaded in place,
                // since the main thread may be drawing it.
                doc = new ChapterPages(getPage(), docInfo);

                if (!doc.load()) {
                    e.onError(new ReaderException(1));
                    return;
                }

                if (!doc.layoutPages(readerView)) {
                    e.onError(new ReaderException(2));
                    return;
                }

                e.onSuccess(doc);
            }
        }).subscribeOn(WorkSchedulers.background()).observeOn(MainSchedulers.main()).subscribe(new SingleObserver<ChapterPages>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keyed per direction, so a previous and a next preload can run together, while a
                // second request in one direction disposes the first.
                disposables.add("prepareNextDoc:" + prev, d);
            }

            @Override
            public void onSuccess(ChapterPages doc) {
                // The result goes into preDoc or nextDoc according to the direction.
                setDoc(doc, prev);
            }

            @Override
            public void onError(Throwable e) {
                readerView.getReaderListener().onError();
            }
        });
    }

    /**
     * 翻页，到章节边界时切换到相邻章节
     */
    public boolean flipPage(boolean prev) {
        // Nothing turns before the first load completes or while a full reload is running.
        if (null == currentDoc) {
            return false;
        }


        // A null result is treated as reaching the chapter edge, which is when the slots rotate.
        ReaderPage targetPage = currentDoc.movePage(prev);
        if (targetPage == null) {
            if (prev) {
                if (preDoc != null) {
                    // Rotating back: the current chapter becomes the next one, and the previous
                    // slot is emptied until a preload refills it.
                    nextDoc = currentDoc;

                    currentDoc = preDoc;
                    preDoc = null;

                    /**
                     * 章节回退，直接从尾页开始
                     * */
                    currentDoc.setReadPosition(Long.MAX_VALUE);
                    targetPage = currentDoc.getCurrentPage();
                    readerView.getReaderListener().onOpenBook();
                }
            } else {
                if (nextDoc != null) {
                    // Rotating forward: for example, with chapters 4, 5 and 6 loaded, leaving the
                    // last page of 5 leaves 5 as previous, 6 as current and an empty next slot.
                    preDoc = currentDoc;

                    currentDoc = nextDoc;
                    nextDoc = null;

                    /**
                     * 章节前进，直接从首页开始
                     * */
                    currentDoc.setReadPosition(0);
                    targetPage = currentDoc.getCurrentPage();
                    readerView.getReaderListener().onOpenBook();
                }
            }
        }

        // If the neighbour has not loaded yet, targetPage stays null and the flip fails without
        // changing any slot.
        if (targetPage != null) {
            readerView.getRenderManager().showPage(currentDoc, targetPage, true, true);
            if (prev) {
                // The listener gets the page index, the chapter's page count and the page's
                // isAdReady flag.
                readerView.getReaderListener().onTurnPrePage(targetPage.index, currentDoc.getPageCount(), targetPage.isAdReady());
            } else {
                readerView.getReaderListener().onTurnNextPage(targetPage.index, currentDoc.getPageCount(), targetPage.isAdReady());
            }
            // Each successful flip checks whether a neighbour should be preloaded.
            preloadDocs(targetPage);
            return true;
        }
        return false;
    }


    /**
     * 章节内翻页，到章节边界时取相邻章节的页面
     */
    private boolean renderPage(boolean prev, boolean animated) {
        boolean ret = false;
        // Recorded even when no page can be shown.
        lastTurnPrevious = prev;
        ChapterPages targetDoc = currentDoc;
        if (targetDoc != null) {
            // Unlike flipPage, this only looks up the page beside the current one; currentDoc and
            // the slots stay as they are.
            ReaderPage targetPage = targetDoc.getAdjacentPage(prev);
            if (targetPage == null) {
                if (prev) {
                    if (preDoc != null) {
                        // The neighbour's read position is moved to its edge, so its
                        // getCurrentPage returns the page that meets the current chapter.
                        preDoc.setReadPosition(Long.MAX_VALUE);
                        targetDoc = preDoc;
                        targetPage = preDoc.getCurrentPage();
                    }
                } else {
                    if (nextDoc != null) {
                        nextDoc.setReadPosition(0);
                        targetDoc = nextDoc;
                        targetPage = nextDoc.getCurrentPage();
                    }
                }
            }

            if (targetPage != null) {
                // Shown with false as the third flag, where flipPage and showCurrentPage pass
                // true.
                readerView.getRenderManager().showPage(targetDoc, targetPage, false, animated);
                ret = true;
            } else {
                // With no page in that direction, the render manager is told to cancel the turn.
                readerView.getRenderManager().cancelTurn();
            }
        }
        return ret;
    }

    /**
     * 无动画翻页，可以更换章节
     */
    public boolean turnPage(boolean prev) {
        return renderPage(prev, false);
    }

    /**
     * Same as turnPage, but the page is shown with animation.
     */
    public boolean turnPageAnimated(boolean prev) {
        return renderPage(prev, true);
    }

    /**
     * 阅读指定页面的时候，预加载现有章节前一章或后一章
     */
    private void preloadDocs(ReaderPage targetPage) {
        // A page near the start triggers loading the previous chapter, and one near the end
        // triggers the next, so a short chapter can trigger both. For example, index 1 in a ten
        // page chapter prepares the previous chapter.
        int position = currentDoc.indexOfPage(targetPage);
        if (position < 3) // 3 pages left
        {
            prepareNextDoc(true);
        }

        position = currentDoc.reversedIndexOf(targetPage);
        if (position < 3) // 3 pages left
        {
            prepareNextDoc(false);
        }
    }

    /**
     * 显示当前章节的当前页
     */
    public boolean showCurrentPage(boolean openBook) {
        boolean ret = false;
        if (currentDoc != null) {
            ReaderPage targetPage = currentDoc.getCurrentPage();
            if (targetPage != null) {
                readerView.getRenderManager().showPage(currentDoc, targetPage, true, true);
                // After the current page is shown, the page beside it in the last turn direction
                // is rendered too, and the animation is rebuilt for the new pages.
                turnPage(lastTurnPrevious);
                readerView.getReaderAnim().recreateAnim();
                if (openBook) {
                    readerView.getReaderListener().onOpenBook();
                }

                // Preloading runs here as in flipPage, so a fresh load near a chapter edge also
                // fetches its neighbour.
                preloadDocs(targetPage);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 按指定参数切换主题并刷新当前页
     */
    public void setTheme(int themeIndex) {
        // Cached renders are dropped first so no page keeps the old theme. The chapter is only
        // redrawn, not reloaded.
        readerView.getRenderManager().clearCache();
        ReaderTheme theme = ReaderTheme.create(context, themeIndex);
        getPage().setTheme(theme);

        // refresh
        showCurrentPage(false);
    }

    /**
     * 按当前字号和指定参数重建文字样式并重新加载
     */
    public void setTextStyle(int styleType) {
        readerView.getRenderManager().clearCache();
        // Only the style type comes from the caller; the size is read from the saved settings.
        int  size = ReaderSettings.getInstance(context).getTextSize(context);
        TextStyle textStyle = TextStyle.create(context, size, styleType);
        getPage().setTextStyle(textStyle);
        // getDocInfo is evaluated before loadDoc clears the slots, so the reload starts from the
        // current chapter's position.
        loadDoc(getDocInfo(), false);
    }

    /**
     * 按设置中保存的值重建文字样式并重新加载
     */
    public void reloadTextStyle() {
        readerView.getRenderManager().clearCache();
        // Both the style and the size come from the saved settings, so this reapplies whatever was
        // last stored.
        int styleType = ReaderSettings.getInstance(context).getTextStyle();
        int currentSize = ReaderSettings.getInstance(context).getTextSize(context);

        TextStyle textStyle = TextStyle.create(context, currentSize, styleType);
        getPage().setTextStyle(textStyle);
        loadDoc(getDocInfo(), false);
    }

    /**
     * 设置翻页动画的方式
     *
     * @param animStyle 动画类型
     */
    public void setAnimStyle(int animStyle) {
        readerView.getReaderAnim().setAnimStyle(animStyle);
        // showCurrentPage rebuilds the animation, so the new style applies from the current page
        // on.
        showCurrentPage(false);
    }

    /**
     * 跳转到指定滚动条位置
     *
     * @param percentage 百分比，0 到 100
     */
    public void seekToPercent(float percentage) {
        if (currentDoc != null) {
            // The value is clamped to 0 to 100. Example: a length of 2000 and 25% move the read
            // position to startOffset + 500.
            if (percentage <= 0) {
                percentage = 0;
            } else if (percentage >= 100.0f) {
                percentage = 100.0f;
            }

            // The base is the chapter's start offset, so the percentage covers this chapter only.
            long offset = currentDoc.startOffset;
            offset = offset + (long) (currentDoc.getLength() * percentage / 100.0f);
            currentDoc.setReadPosition(offset);
            showCurrentPage(false);
        }
    }

    public ChapterPages getCurrentDoc() {
        return currentDoc;
    }

    public ReaderPage getPageData() {
        // The page the render manager holds right now; the lookup methods below work on its lines.
        return readerView.getRenderManager().getCurrentPage();
    }


    public void setDoc(ChapterPages doc, boolean prev) {

        if (prev) // at pre doc
        {
            preDoc = doc;
        } else    // at next doc
        {
            nextDoc = doc;
        }
    }

    public ChapterPages getDoc(boolean prev) {

        if (prev) // at pre doc
        {
            return preDoc;
        }

        return nextDoc;
    }

    /**
     * 获取相邻章节的资源描述
     */
    public AkDocInfo getAdjacentDocInfo(boolean prev) {
        if (prev) // at pre doc
        {
            // Neighbour descriptions come from the reader listener, not from the loaded chapters.
            return readerView.getReaderListener().getPreDocInfo();
        }

        return readerView.getReaderListener().getNextDocInfo();
    }

    public TextChar findElementAt(int x, int y) {
        ReaderPage page = getPageData();
        if (page != null && page.lines != null) {
            ArrayList<TextChar> items = page.lines;

            // Linear scan: the first item whose bounds contain the point wins, and null means the
            // point is on no item.
            for (TextChar item : items) {
                if (item.bounds.contains(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    public List<TextChar> getElementsAt(TextChar textChar, int x, int y) {
        ReaderPage page = getPageData();
        if (page != null && page.lines != null) {
            ArrayList<TextChar> items = page.lines;
            try {
                List<TextChar> ret = new ArrayList<>();

                // A point inside textChar gives just that item.
                if (textChar.bounds.contains(x, y)) {
                    ret.add(textChar);
                } else {
                    // If textChar is not on the page, indexOf gives -1. The backward walk then
                    // returns an empty list, and the forward walk throws, which is caught so the
                    // method returns null.
                    int fromIdx = items.indexOf(textChar);

                    // Walking back from textChar, items are taken while the point is above them or
                    // left of them on their row, and the list is then reversed into page order.
                    if (textChar.isOutside(x, y)) {
                        for (int i = fromIdx; i >= 0; --i) {
                            TextChar item = items.get(i);

                            if (y < item.bounds.top) {
                                ret.add(item);
                            } else if (y <= item.bounds.bottom && x <= item.bounds.left) {
                                ret.add(item);
                            } else {
                                break;
                            }
                        }

                        Collections.reverse(ret);
                    } else {
                        // Walking forward, items are taken while the point is below them or right
                        // of their left edge on their row.
                        for (int i = fromIdx; i < items.size(); ++i) {
                            TextChar item = items.get(i);

                            if (y > item.bounds.bottom) {
                                ret.add(item);
                            } else if (y >= item.bounds.top && x > item.bounds.left) {
                                ret.add(item);
                            } else {
                                break;
                            }
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    public List<TextChar> getParagraphItems(TextChar textChar) {
        ReaderPage page = getPageData();
        if (page != null && page.lines != null) {
            ArrayList<TextChar> items = page.lines;
            try {
                List<TextChar> ret = new ArrayList<>();
                // For items a, b, break, c, d, break, e with textChar d, the backward scan stops
                // at the first break so the paragraph starts at c. The forward scan stops at the
                // second break, giving c and d.
                int fromIdx = items.indexOf(textChar);
                int pi = fromIdx;

                for (int i = fromIdx; i >= 0; --i) {
                    TextChar item = items.get(i);

                    if (item.isLineBreak()) {
                        // If textChar is itself a break, the scan stops at once and the following
                        // paragraph is returned.
                        pi = i + 1;
                        break;
                    }

                    // With no break before textChar, the paragraph starts at the first item.
                    if (i == 0) {
                        pi = 0;
                    }
                }

                // An unknown textChar leaves the start at -1, so the first get throws and the
                // method returns null.
                for (int i = pi; i < items.size(); ++i) {
                    TextChar item = items.get(i);

                    if (item.isLineBreak()) {
                        break;
                    }

                    ret.add(item);
                }

                return ret;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    public DzSelection selectRange(TextChar anchor, TextChar focus) {
        // Both selection lookups return null when no chapter is loaded.
        if (currentDoc == null) {
            return null;
        }

        return currentDoc.findSelection(anchor, focus);
    }

    public DzSelection selectElement(TextChar textChar) {
        if (currentDoc == null) {
            return null;
        }

        return currentDoc.findSelectionAt(textChar);
    }

    public TextChar[] getSelectionBounds(DzSelection selection) {
        TextChar[] ret = null;
        ReaderPage page = getPageData();
        if (page != null && page.lines != null) {
            ArrayList<TextChar> items = page.lines;
            TextChar head = null;
            TextChar tail = null;

            // Scans the whole page in order, so head is the first item the selection contains and
            // tail the last. With no match, both stay null inside a two element array; null is
            // returned only when there are no page lines.
            for (TextChar item : items) {

                if (selection.contains(item)) {
                    if (head == null) {
                        head = item;
                    }

                    tail = item;
                }
            }

            ret = new TextChar[]{head, tail};
        }
        return ret;
    }

    public PageSection getPageContent(TextChar head, boolean included) {
        TextChar firstLine = head;
        ReaderPage page = getPageData();
        PageSection section = null;

        if (currentDoc != null && page != null) {
            // Without a head, the section starts at the page's first line and includes it.
            if (head == null) {
                firstLine = page.getFirstLine();
                included = true;
            }
            if (firstLine != null) {
                ArrayList<TextChar> items = currentDoc.collectLines(firstLine, included);
                // When nothing is collected from the current chapter, the section is taken from
                // the first line of the next chapter if that chapter is loaded.
                if (items != null && items.size() > 0) {
                    section = new PageSection(currentDoc.bookId, currentDoc.chapterId, items);
                } else if (nextDoc != null) {
                    TextChar nextFirstLine = nextDoc.getFirstLine();
                    if (nextFirstLine != null) {
                        items = nextDoc.collectLines(nextFirstLine, true);
                        if (items != null && items.size() > 0) {
                            section = new PageSection(nextDoc.bookId, nextDoc.chapterId, items);
                        }
                    }
                }
            }

        }

        return section;
    }

    public PageSection getPageContentAtY(int y) {
        ReaderPage page = getPageData();
        if (page != null && page.lines != null) {
            ArrayList<TextChar> items = page.lines;
            TextChar tail = null;

            // The first line whose bottom is at or below y starts the section and is included.
            for (TextChar item : items) {
                tail = item;

                if (tail.bounds.bottom >= y) {
                    return getPageContent(tail, true);
                }
            }

            // If y is below every line, the section starts after the page's last line, which can
            // fall through to the next chapter.
            tail = page.getLastLine();
            if (tail == null) {
                return null;
            }

            return getPageContent(tail, false);
        }
        return null;
    }

    public void addSelection(DzSelection selection) {
        // Changes apply only when the chapter has a selection list. The cache is cleared so the
        // page is drawn again with the change.
        if (currentDoc != null && currentDoc.selections != null) {
            currentDoc.addSelection(selection);
            readerView.getRenderManager().clearCache();
            showCurrentPage(false);
        }
    }

    public void removeSelection(DzSelection selection) {
        if (currentDoc != null && currentDoc.selections != null) {
            currentDoc.removeSelection(selection);
            readerView.getRenderManager().clearCache();
            showCurrentPage(false);
        }
    }

    public void reset() {
        // Selections are cleared on all three loaded chapters, so neighbouring chapters show none
        // after a turn either.
        if (currentDoc != null) {
            currentDoc.clearSelections();
        }

        if (nextDoc != null) {
            nextDoc.clearSelections();
        }

        if (preDoc != null) {
            preDoc.clearSelections();
        }

        readerView.getRenderManager().clearCache();
        showCurrentPage(false);
    }

}
