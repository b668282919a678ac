package com.tormedex.reader.gesture;

import android.text.TextUtils;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.TextChar;
import com.tormedex.reader.widget.ReaderView;

import java.util.ArrayList;

/**
 * 章节文件
 */
public class ChapterPages {
    
    //变量区
    public TextChunk chunk;
    public String path;
    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public long startOffset;
    public long endOffset;
    public boolean complete;
    public ArrayList<DzSelection> selections = new ArrayList<DzSelection>();

    /**
     * Supplies chunks, pagination and the layout key; all loading and layout go through it.
     */
    private PageElement pager;
    /**
     * Text offset that the current page is resolved from; it starts as docInfo.position and is
     * replaced by setReadPosition.
     */
    private long readPosition;
    /**
     * -1 means the current page has not yet been resolved from readPosition.
     */
    private int currentIndex = -1;
    /**
     * Layout key recorded at the last successful layoutPages; matches compares it with the pager's
     * current key.
     */
    private String pageKey;

    public ArrayList<ReaderPage> pages;
    
    //基础方法区
    public ChapterPages(PageElement pageElement, AkDocInfo docInfo) {
        pager = pageElement;
        path = docInfo.path;
        bookId = docInfo.bookId;
        bookName = docInfo.bookName;
        chapterId = docInfo.chapterId;
        chapterName = docInfo.chapterName;
        readPosition = docInfo.position;
        startOffset = docInfo.lastReadTime;
        endOffset = docInfo.updateTime;
        complete = docInfo.enabled;
        if (docInfo.selections != null && docInfo.selections.size() > 0) {
            // Copies the entries into this chapter's own list; the DzSelection objects themselves
            // stay shared with docInfo.
            selections.addAll(docInfo.selections);
        }
        pages = new ArrayList<ReaderPage>();
    }

    public AkDocInfo toDocInfo() {
        AkDocInfo docInfo = new AkDocInfo();
        docInfo.bookId = bookId;
        docInfo.bookName = bookName;
        docInfo.chapterId = chapterId;
        docInfo.chapterName = chapterName;
        docInfo.path = path;
        docInfo.lastReadTime = startOffset;
        docInfo.updateTime = endOffset;
        docInfo.enabled = complete;

        // getCurrentPage may resolve and cache currentIndex here as a side effect.
        ReaderPage page = getCurrentPage();
        if (page == null || chunk == null) {
            docInfo.position     = readPosition;
            docInfo.format       = "";
            docInfo.percent      = 0f;     
        } else {
            docInfo.position     = page.getStartPosition();
            docInfo.format       = page.getContentText();
            // Percent is the page start over chunk.endPos; e.g. a page starting at 500 with
            // endPos 2000 gives 25. Values under 0.1 are stored as 0.
            float percent = (page.getStartPosition() * 100f) / chunk.endPos;
            docInfo.percent = (percent < 0.1f) ? 0f : percent;
        }
        
        if (selections != null && selections.size() > 0) {
            docInfo.selections.addAll(selections);
        }
        return docInfo;
    }

    public boolean load() {
        return loadRange(startOffset, endOffset);
    }
    public boolean loadRange(long start, long end) {
        // chunk is overwritten even when loading fails, so after a failed load layoutPages returns
        // false.
        chunk = pager.loadChunk(path, start, end);
        return (chunk == null || chunk.text == null) ? false : true;
    }
    private void setPageKey(String pageKey){
        this.pageKey = pageKey;
    }
    public boolean layoutPages(ReaderView readerView) {
        if (chunk == null || chunk.text == null) {
            return false;
        }
        // Reached only when a chunk with text exists; the old pages are dropped before the new
        // ones are added.
        pages.clear();
        ArrayList<ReaderPage> planned = pager.paginate(chunk, complete,readerView);
        if (planned.size() > 0) {
            pages.addAll(planned);
        }
        setPageKey(pager.getLayoutKey());
        return true;
    }
    
    public ReaderPage getPage(int index) {
        if (pages != null && index >= 0 && index < pages.size()) {
            return pages.get(index);
        }
        return null;
    }

    public ReaderPage getCurrentPage() {
        if (chunk == null || pages.size() == 0) {
            return null;
        }

        int count = pages.size();
        // Example: pages ending at offsets 99, 199 and 299 with readPosition 150 give index 1. An
        // ad-only page is chosen only if it is the last one visited.
        if (currentIndex == -1) {
            if (readPosition >= chunk.endPos) {
                currentIndex = count - 1;
            }
            // Picks the first non-ad page whose end is at or past readPosition; if none is found,
            // the last page visited is kept.
            for (int i = 0; i < count; i++) {
                currentIndex = i;
                ReaderPage p = pages.get(currentIndex);
                if (p.isSingleAdPage()) {
                    continue;
                }
                if (readPosition <= p.getEndPosition()) {
                    break;
                }
            }
        }
        return getPage(currentIndex);
    }

    public ReaderPage movePage(boolean previous) {
        // While currentIndex is still -1, a forward move lands on page 0 and a backward move
        // returns null without changing anything.
        int index = previous ? currentIndex - 1 : currentIndex + 1;
        ReaderPage page = getPage(index);
        if (page != null) {
            currentIndex = index;
        }
        return page;
    }

    public int getPageCount() {
        return pages.size();
    }

    public ReaderPage getAdjacentPage(boolean previous) {
        // Uses the same index arithmetic as movePage, but leaves currentIndex unchanged.
        int index = previous ? currentIndex - 1 : currentIndex + 1;
        return getPage(index);
    }

    public boolean isLastPage(ReaderPage page) {
        // Relies on page.index, set when the page is created, matching its position in pages.
        return page != null && pages != null && page.index < pages.size() && page.index == pages.size() - 1;
    }

    public int indexOfPage(ReaderPage page) {
        return page == null || pages == null ? 0 : page.index;
    }

    public int reversedIndexOf(ReaderPage page) {
        // Example: with 10 pages, index 3 gives 6. A null page gives 0, as in indexOfPage.
        return page == null || pages == null ? 0 : pages.size() - page.index - 1;
    }

    public boolean matches(AkDocInfo docInfo) {
        // Returns false once the pager's layout key differs from the one recorded at layout, even
        // for the same path and offsets.
        return (TextUtils.equals(path, docInfo.path)
                && startOffset == docInfo.lastReadTime
                && endOffset == docInfo.updateTime)
                && TextUtils.equals(pageKey,pager.getLayoutKey());
    }

    public long getLength() {
        // An end offset of 0 is treated as unknown and replaced once from chunk.endPos; the
        // change is permanent.
        if (endOffset == 0 && chunk != null) {
            endOffset = chunk.endPos;
        }
        // Example: startOffset 1000 with endOffset 0 and chunk.endPos 5000 sets endOffset to 5000
        // and returns 4000.
        return endOffset - startOffset;
    }

    public DzSelection findSelection(TextChar startChar, TextChar endChar) {
        if (startChar == null || endChar == null) {
            return null;
        }
        // This probe selection is built only to compare through DzSelection.matches; the stored
        // instance is returned, never the probe.
        DzSelection newSelection = new DzSelection(startChar.offset, endChar.offset);
        for (DzSelection selection : selections) {
            if (selection.matches(newSelection)) {
                return selection;
            }
        }
        return null;
    }

    public DzSelection findSelectionAt(TextChar charAt) {
        if (charAt == null) {
            return null;
        }
        // Returns the first containing selection in list order.
        for (DzSelection selection : selections) {
            if (selection.contains(charAt)) {
                return selection;
            }
        }
        return null;
    }

    /**
     * Gathers the lines after start, across all pages. It stops when a sentence end is followed by
     * a line that is not an opening punctuation, or when more than 100 have been collected, so at
     * most 101 lines are returned. Example: with considerStart true and start itself an end
     * punctuation, the first later line that is not a start punctuation ends the scan and only
     * start is returned.
     */
    public ArrayList<TextChar> collectLines(TextChar start, boolean considerStart) {
        if (start == null || pages.size() == 0) {
            return null;
        }
        ArrayList<TextChar> result = new ArrayList<TextChar>();

        boolean endPunctuationFound = false;

        if (considerStart) {
            result.add(start);
            if (start.isPunctuationEnd()) {
                endPunctuationFound = true;
            }
        }

        for (ReaderPage page : pages) {
            // Pages ending before start are skipped whole; within a page, only lines past
            // start.offset count.
            if (page.lines == null || page.getEndPosition() < start.offset) {
                continue;
            }
            for (TextChar line : page.lines) {
                if (line.offset <= start.offset) {
                    continue;
                }
                if (result.size() > 100 || endPunctuationFound && !line.isPunctuationStart()) {
                    return result;
                }
                result.add(line);
                if (line.isPunctuationEnd()) {
                    endPunctuationFound = true;
                }
            }
        }
        return result;
    }

    public TextChar getFirstLine() {
        if (pages != null && pages.size() != 0) {
            return pages.get(0).getFirstLine();
        }
        return null;
    }

    public boolean isSelected(TextChar text) {
        if (selections == null || selections.size() == 0) {
            return false;
        }
        for (DzSelection r : selections) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public void addSelection(DzSelection selection) {
        // An existing match keeps its identity and takes the new note and style; otherwise the
        // selection is appended.
        DzSelection found = findMatchingSelection(selection);
        if (found != null) {
            found.note = selection.note;
            found.style = selection.style;
        } else {
            selections.add(selection);
        }
    }

    public DzSelection findMatchingSelection(DzSelection selection) {
        if (selections != null) {
            for (DzSelection r : selections) {
                if (r.matches(selection)) {
                    return r;
                }
            }
        }
        return null;
    }

    public void removeSelection(DzSelection selection) {
        if (selection == null || selections == null) {
            return;
        }
        int foundIndex = -1;
        // Only the first match is removed.
        for (int i = 0; i < selections.size(); i++) {
            if (selection.matches(selections.get(i))) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != -1) {
            selections.remove(foundIndex);
        }
    }

    public void clearSelections() {
        if (selections != null) {
            selections.clear();
        }
    }

    public void setReadPosition(long pos) {
        readPosition = pos;
        // Clearing currentIndex makes the next getCurrentPage search again from pos.
        currentIndex = -1;
    }
}
