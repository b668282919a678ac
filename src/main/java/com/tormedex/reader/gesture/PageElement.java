package com.tormedex.reader.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormedex.reader.model.DimenConfig;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.model.ReaderTheme;
import com.tormedex.reader.model.TextChar;
import com.tormedex.reader.model.TextStyle;
import com.tormedex.reader.widget.ReaderView;

import util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文本排版与绘制：读取章节文件，把字符排成页面，再把页面画出来。
 * <p>
 * Character types: 4 text, 9 line break, 8 image. An image is a private-use character
 * (U+F000 to U+F8FF) in the text, standing for the PNG file beside the chapter file that is named by
 * its code, such as f001.png; without that file the character is left out.
 */
public class PageElement {

    private final Context context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint();
    private ReaderTheme theme;
    private TextStyle textStyle;
    private DimenConfig dimen;
    private int width;
    private int height;
    private ChapterPages currentChapter;
    private ReaderPage currentPage;
    private Bitmap copyrightImage;

    public PageElement(Context context) {
        this.context = context;
        ReaderSettings settings = ReaderSettings.getInstance(context);
        textStyle = TextStyle.create(context, settings.getTextSize(context), settings.getTextStyle());
        // The view size is not known yet, so the config starts at 0 by 0; it is needed here only
        // for the selection colour, and setViewSize replaces it.
        dimen = new DimenConfig(context, 0, 0);
        hintPaint.setTextSize(DensityUtil.dp(context, 12));
        markPaint.setColor(dimen.selectionColor);
        // The theme is set last because applyShadow reads textStyle, which must already be set.
        setTheme(ReaderTheme.create(context, 0));
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Margins, insets and spacing depend on the view size, so every size gets a fresh config.
        dimen = new DimenConfig(context, width, height);
    }

    public void setTheme(ReaderTheme theme) {
        this.theme = theme;
        textPaint.setColor(theme.textColor);
        hintPaint.setColor(theme.hintColor);
        applyShadow();
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        applyShadow();
    }

    private void applyShadow() {
        // An offset of zero or less removes the shadow rather than drawing one under the glyph.
        if (textStyle.shadowOffset > 0) {
            textPaint.setShadowLayer(1, textStyle.shadowOffset, textStyle.shadowOffset, theme.translucentColor);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    /**
     * A logo drawn in the overlay's header band; null draws none.
     */
    public void setCopyrightImage(Bitmap image) {
        copyrightImage = image;
    }

    /**
     * The page the live view shows.
     */
    public void setCurrentPage(ChapterPages chapter, ReaderPage page) {
        currentChapter = chapter;
        currentPage = page;
    }

    /**
     * Changes whenever the view size, theme or text style does.
     */
    public String getLayoutKey() {
        return width + "x" + height + ":" + theme.getThemeKey() + ":" + textStyle.getKey();
    }

    /**
     * Reads the chapter file from start to end (0: to the end), in characters, decoded with the
     * chunk's charset unless a UTF-8 byte order mark says otherwise. Offsets are the file's: the
     * text begins at bufferOffset (and startPos), and endPos holds the chunk's end, which
     * ChapterPages reads as its length.
     *
     * @return null when the file can't be read
     */
    public TextChunk loadChunk(String path, long start, long end) {
        TextChunk chunk = new TextChunk();
        chunk.path = path;
        String all;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            int skip = 0;
            // The UTF-8 byte order mark is EF BB BF; it overrides the chunk's charset and is cut
            // off so it never becomes a character.
            if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
                chunk.charset = "UTF-8";
                skip = 3;
            }
            // An unknown charset name throws an IOException, so it returns null like a file that
            // can't be read.
            all = new String(bytes, skip, bytes.length - skip, chunk.charset);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // Start and end count decoded characters, not bytes. For example, with 1000 characters,
        // start 200 and end 0, the chunk covers 200 to 1000.
        int to = end > 0 ? (int) Math.min(end, all.length()) : all.length();
        // A start past the end is clamped to it and gives an empty chunk rather than an exception.
        int from = (int) Math.max(0, Math.min(start, to));
        chunk.totalLength = all.length();
        chunk.bufferOffset = from;
        chunk.startPos = from;
        chunk.endPos = to;
        chunk.text = CharBuffer.wrap(all.substring(from, to));
        return chunk;
    }

    /**
     * Lays the chunk's characters into lines within the margins, with the text style's indent,
     * letter and paragraph spacing, and the lines into pages. Each page asks for its layout
     * before it is filled: an answer is an ad of col by row pixels, which takes the page's top.
     */
    public ArrayList<ReaderPage> paginate(TextChunk chunk, boolean complete, ReaderView readerView) {
        // The text area lies between the side margins, below the status bar offset and above the
        // bottom inset.
        RectF area = new RectF(dimen.minMarginH, dimen.statusBarOffset, width - dimen.minMarginH, height - dimen.bottomInset);
        List<ArrayList<TextChar>> lines = layoutLines(chunk, area);
        ArrayList<ReaderPage> pages = new ArrayList<>();
        ReaderPage page = null;
        float y = area.top;
        for (ArrayList<TextChar> line : lines) {
            TextChar first = line.get(0);
            // Only the chunk's first line has no spacing above it; later lines get paragraph
            // spacing if they are indented.
            float top = page == null ? y : y + spacingBefore(line);
            for (TextChar textChar : line) {
                // Lines are laid out at y 0; here each one moves below the line before it.
                textChar.bounds.offsetTo(textChar.bounds.left, top);
            }
            // A page with no lines takes the line even if it does not fit. A new page starts only
            // when the line falls below the area and the current page already holds something.
            while (page == null || first.isBelow(area) && !page.lines.isEmpty()) {
                page = addPage(pages, first.offset, area, readerView);
                for (TextChar textChar : line) {
                    // On a new page the line goes to the area's top, or below the ad and one line
                    // spacing when the page has an ad.
                    textChar.moveTo(area, page.adLine == null ? 0 : page.adLine.height + dimen.lineSpacing);
                }
            }
            page.addLines(line);
            // The next line starts one line spacing below this line's bottom.
            y = first.bounds.top + first.height + dimen.lineSpacing;
        }
        // An empty chunk still yields one page, at the chunk's start offset.
        if (pages.isEmpty()) {
            addPage(pages, chunk.bufferOffset, area, readerView);
        }
        return pages;
    }

    /**
     * A paragraph's first line, the one that is indented, gets the paragraph spacing above it.
     */
    private float spacingBefore(List<TextChar> line) {
        // An indent is read as a left edge more than 1 px inside the margin. With no indent, or on
        // an image line at the margin, no paragraph spacing is added.
        return line.get(0).bounds.left > dimen.minMarginH + 1 ? textStyle.paragraphSpacing : 0;
    }

    private ReaderPage addPage(ArrayList<ReaderPage> pages, long offset, RectF area, ReaderView readerView) {
        // A page's index is its position in the list.
        ReaderPage page = new ReaderPage(pages.size());
        page.applyLayout(area, readerView);
        if (page.layout != null) {
            // The ad is a placeholder character of type 11 at the area's top-left. It sits in
            // page.lines so it holds the page's first offset and its space.
            page.adLine = new TextChar(' ');
            page.adLine.type = 11;
            page.adLine.offset = offset;
            page.adLine.width = page.layout.col;
            page.adLine.height = page.layout.row;
            page.adLine.bounds.set(area.left, area.top, area.left + page.layout.col, area.top + page.layout.row);
            page.lines.add(page.adLine);
        }
        pages.add(page);
        return page;
    }

    private List<ArrayList<TextChar>> layoutLines(TextChunk chunk, RectF area) {
        measurePaint.setTextSize(textStyle.textSize);
        List<ArrayList<TextChar>> lines = new ArrayList<>();
        ArrayList<TextChar> line = new ArrayList<>();
        float x = area.left + textStyle.indent;
        boolean paragraphStart = true;
        CharBuffer text = chunk.text;
        for (int i = 0; i < text.length(); i++) {
            TextChar textChar = new TextChar(text.charAt(i));
            textChar.offset = chunk.bufferOffset + i;
            textChar.height = textStyle.lineHeight;
            // A '\r' is always dropped, so CRLF makes one break. Blanks at a paragraph's start are
            // dropped because the indent takes their place.
            if (textChar.character == '\r' || paragraphStart && textChar.isBlank() && !textChar.isLineBreak()) {
                continue;
            }
            if (textChar.isLineBreak()) {
                textChar.type = 9;
                // A break has zero width and sits where the text stopped.
                textChar.bounds.set(x, 0, x, textChar.height);
                // A break on an empty line joins the previous line, so blank lines add no height.
                // A break before any line is dropped.
                if (!line.isEmpty()) {
                    line.add(textChar);
                    lines.add(line);
                } else if (!lines.isEmpty()) {
                    lines.get(lines.size() - 1).add(textChar);
                }
                line = new ArrayList<>();
                x = area.left + textStyle.indent;
                paragraphStart = true;
                continue;
            }
            // An image gets a line of its own. A private-use character with no image file is left
            // out entirely.
            if (textChar.isPrivateUse()) {
                if (layoutImage(textChar, chunk, area)) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                    lines.add(new ArrayList<>(Collections.singletonList(textChar)));
                    line = new ArrayList<>();
                    // Text after an image starts at the margin without an indent.
                    x = area.left;
                }
                continue;
            }
            paragraphStart = false;
            // Letter spacing is part of each character's width. A character always goes onto an
            // empty line, even if it is wider than the area.
            float charWidth = measurePaint.measureText(String.valueOf(textChar.character)) + textStyle.letterSpacing;
            // A closing punctuation mark stays at the end of its line rather than start the next.
            if (x + charWidth > area.right && !line.isEmpty() && !textChar.isClosingPunct()) {
                lines.add(line);
                line = new ArrayList<>();
                x = area.left;
            }
            textChar.type = 4;
            // Blank characters are laid out but cannot be picked for selection.
            textChar.selectable = !textChar.isBlank();
            textChar.width = charWidth;
            textChar.bounds.set(x, 0, x + charWidth, textChar.height);
            line.add(textChar);
            x += charWidth;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private boolean layoutImage(TextChar textChar, TextChunk chunk, RectF area) {
        // The name is the character code in lowercase hex: U+F001 reads f001.png.
        File file = new File(new File(chunk.path).getParentFile(), Integer.toHexString(textChar.character) + ".png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read here; pixels are decoded in prepareLines.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A missing or undecodable file reports no size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        // Images shrink to fit the area and never grow. For example, 2000 by 1000 in a 1000 by
        // 1600 area gives a scale of 0.5, so 1000 by 500.
        float scale = Math.min(1f, Math.min(area.width() / options.outWidth, area.height() / options.outHeight));
        textChar.type = 8;
        textChar.imagePath = file.getPath();
        textChar.width = options.outWidth * scale;
        textChar.height = options.outHeight * scale;
        textChar.bounds.set(area.left, 0, area.left + textChar.width, textChar.height);
        return true;
    }

    /**
     * Decodes the page's images, once, before it is first drawn.
     */
    public void prepareLines(ArrayList<TextChar> lines) {
        for (TextChar textChar : lines) {
            // A failed decode leaves the image null, so the next call tries it again.
            if (textChar.type == 8 && textChar.image == null) {
                textChar.image = BitmapFactory.decodeFile(textChar.imagePath);
            }
        }
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawColor(theme.bgColor);
        Bitmap background = theme.getBackground(context, width, height);
        if (background != null) {
            // The background stretches to the whole view.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
    }

    /**
     * The live page: background and the page shown as current.
     */
    public void drawPage(Canvas canvas) {
        drawBackground(canvas);
        drawPage(canvas, currentChapter, currentPage);
    }

    /**
     * The chapter's name in the header band, the page's text and images with saved selections
     * underlined, and the page number in the footer band.
     */
    public void drawPage(Canvas canvas, ChapterPages chapter, ReaderPage page) {
        if (page == null) {
            return;
        }
        page.attachLines(this);
        textPaint.setTextSize(textStyle.textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (TextChar textChar : page.lines) {
            RectF bounds = textChar.bounds;
            if (textChar.type == 8) {
                if (textChar.image != null) {
                    canvas.drawBitmap(textChar.image, null, bounds, null);
                }
            } else if (!textChar.isControlChar()) {
                // This centres the glyph's ascent-to-descent box in the character's height; ascent
                // is negative. With a height of 60, ascent -40 and descent 10, the baseline is top
                // + 45.
                float baseline = bounds.top + (textChar.height - metrics.descent - metrics.ascent) / 2;
                canvas.drawText(String.valueOf(textChar.character), bounds.left, baseline, textPaint);
            }
            if (chapter != null && chapter.isSelected(textChar)) {
                // The selection mark is a bar strokeWidth high along the character's bottom.
                float bottom = bounds.top + textChar.height;
                canvas.drawRect(bounds.left, bottom - dimen.strokeWidth, bounds.right, bottom, markPaint);
            }
        }
        if (chapter != null) {
            // The header text's baseline is one line spacing above the status bar offset.
            float headerBaseline = dimen.statusBarOffset - dimen.lineSpacing;
            canvas.drawText(chapter.chapterName == null ? "" : chapter.chapterName, dimen.minMarginH, headerBaseline, hintPaint);
            // Page numbers shown are 1-based: index 0 of 12 reads 1/12.
            String number = (page.index + 1) + "/" + chapter.getPageCount();
            canvas.drawText(number, width - dimen.minMarginH - hintPaint.measureText(number),
                    height - dimen.bottomInset / 2, hintPaint);
        }
    }

    /**
     * What the live view draws over the page: the copyright logo, at the header band's right.
     */
    public void drawOverlay(Canvas canvas, ChapterPages chapter, ReaderPage page) {
        if (copyrightImage != null && page != null) {
            float size = dimen.statusBarOffset - dimen.lineSpacing;
            // The logo's longer side becomes size. For example, size 40 and a 200 by 100 logo give
            // a scale of 0.2, so 40 by 20.
            float scale = size / Math.max(copyrightImage.getWidth(), copyrightImage.getHeight());
            float right = width - dimen.minMarginH;
            canvas.drawBitmap(copyrightImage, null, new RectF(right - copyrightImage.getWidth() * scale,
                    dimen.lineSpacing / 2, right, dimen.lineSpacing / 2 + copyrightImage.getHeight() * scale), null);
        }
    }
}
