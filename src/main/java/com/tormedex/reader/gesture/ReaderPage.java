/*
 * Represents one laid-out page: an ordered list of TextChar lines, an optional ad line, and a
 * layout point supplied by the ReaderView's listener. Its start and end positions come from the
 * first and last line offsets and are cached on first use, so they stay fixed if the lines change
 * afterwards. An ad counts as ready only when there is a layout, an ad line, and adDisabled is
 * false. removeAd then takes the ad line out and shifts the lines below it up by its height.
 */
package com.tormedex.reader.gesture;

import android.graphics.RectF;

import com.tormedex.reader.model.IntPoint;
import com.tormedex.reader.model.TextChar;
import com.tormedex.reader.widget.ReaderView;

import java.util.ArrayList;

/**
 * 阅读页面
 */
public class ReaderPage {

    //变量区
    public IntPoint layout;
    public boolean adDisabled;
    public boolean contentAdded;
    public int index;
    public ArrayList<TextChar> lines;
    public TextChar adLine;

    /**
     * -1 marks a position not yet computed; see getStartPosition and getEndPosition.
     */
    private long startCache = -1;
    private long endCache = -1;
    
    //基础方法区
    public ReaderPage(int i) {
        index = i;
        lines = new ArrayList<TextChar>();
    }

    public void addLines(ArrayList<TextChar> textChars) {
        lines.addAll(textChars);
    }

    public void applyLayout(RectF area,ReaderView readerView) {
        if (readerView.getReaderListener() != null) {
            // layout stays null when the view has no listener, which keeps isAdReady false.
            layout = readerView.getReaderListener().onLayoutPage(area, index);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("=======第" + index + "页：");
        buf.append("\n");
        if (isSingleAdPage()) {
            buf.append("单页广告");
        } else if (lines.size() > 0) {
            for (TextChar line : lines) {
                buf.append(line.character);
            }
        } else {
            buf.append("空页面");
        }
        return buf.toString();
    }

    /**
     *获取当前显示的内容
     * @return 当前显示的内容
     */
    public String getContentText() {
        // Returns a single space when there are no lines or an exception occurs. Only lines whose
        // isSpecialType is true contribute their character.
        String contentText = " ";
        try {
            if (lines != null && lines.size() != 0) {
                StringBuilder buf = new StringBuilder();
                for (TextChar line : lines) {
                    if (line.isSpecialType()) {
                        buf.append(line.character);
                    }
                }
                contentText = buf.toString();
            }
        } catch (Exception e) {
            contentText = " ";
        }
        return contentText;
    }
    public boolean isAdReady() {
        return layout != null && adLine != null && !adDisabled;
    }

    // 类型 11 为广告行
    public boolean isSingleAdPage() {
        return isAdReady() && lines.size() == 1 && lines.get(0).type == 11;
    }

    public void attachLines(PageElement pager) {
        // contentAdded ensures that prepareLines runs at most once per page.
        if (!contentAdded && lines != null) {
            pager.prepareLines(lines);
            contentAdded = true;
        }
    }

    public boolean containsLine(TextChar line) {
        return lines.contains(line);
    }

    public long getStartPosition() {
        if (startCache != -1) {
            return startCache;
        }
        // With no lines and no ad line, the start is 0.
        startCache = 0;
        if (lines.size() > 0) {
            startCache = lines.get(0).offset;
        } else if (adLine != null) {
            startCache = adLine.offset;
        }
        return startCache;
    }

    public long getEndPosition() {
        if (endCache != -1) {
            return endCache;
        }
        // With no lines and no ad line, the end is Long.MAX_VALUE, so a check such as readPosition
        // <= getEndPosition() in ChapterPages always holds for that page.
        endCache = Long.MAX_VALUE;
        if (lines.size() > 0) {
            endCache = lines.get(lines.size() - 1).offset;
        } else if (adLine != null) {
            endCache = adLine.offset;
        }
        return endCache;
    }

    public void removeAd() {
        if (!isAdReady()) {
            return;
        }
        for (int i = lines.indexOf(adLine) + 1; i < lines.size(); i++) {
            TextChar l = lines.get(i);
            l.bounds.top -= adLine.bounds.height();
            l.bounds.bottom -= adLine.bounds.height();
        }

        lines.remove(adLine);
        adLine = null;
    }

    public TextChar getFirstLine() {
        if (lines != null && lines.size() > 0) {
            return lines.get(0);
        }
        return null;
    }

    public TextChar getLastLine() {
        if (lines != null && lines.size() > 0) {
            return lines.get(lines.size() - 1);
        }
        return null;
    }
}
