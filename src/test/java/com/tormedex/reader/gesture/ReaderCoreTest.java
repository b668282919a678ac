/*
 * Tests of the page model and page drawing beneath the reader widget; the harness only supplies a
 * laid-out reader and its page element. One test builds a ChapterPages straight from an AkDocInfo
 * and checks loading, pagination, progress, out-of-range read positions and selection bookkeeping.
 * Another renders a page into a PageBitmap under theme 4 and counts bright pixels. The last checks
 * the result codes getChapterIndex returns for read-aloud settings.
 */
package com.tormedex.reader.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tormedex.reader.ReaderHarness;
import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.Chapter;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.ReaderTheme;
import com.tormedex.reader.model.TextChar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ReaderCoreTest {

    /**
     * position is the character offset the pages should open at; the other ids are fixed strings.
     */
    private static AkDocInfo info(String path, long position) {
        AkDocInfo info = new AkDocInfo();
        info.path = path;
        info.bookId = "b";
        info.chapterId = "c";
        info.position = position;
        return info;
    }

    @Test
    public void chapterFileLoadsAndPaginates() throws Exception {
        ReaderHarness h = new ReaderHarness();
        String path = h.chapter("一", 30);
        h.open(0, path);
        PageElement element = h.reader.getRenderManager().getPageElement();
        // A second ChapterPages over the same file, apart from the one the widget shows, so its
        // state can be changed without touching the screen.
        ChapterPages doc = new ChapterPages(element, info(path, 300));
        // layoutPages returns false until load has succeeded, so load must come first.
        assertFalse(doc.layoutPages(h.reader));
        assertTrue(doc.load());
        assertTrue(doc.layoutPages(h.reader));
        assertTrue(doc.getPageCount() > 2);
        for (int i = 1; i < doc.getPageCount(); i++) {
            assertEquals(i, doc.getPage(i).index);
            // Indices match list positions, and each page starts strictly after the previous
            // page's end position.
            assertTrue(doc.getPage(i).getStartPosition() > doc.getPage(i - 1).getEndPosition());
        }
        // The length is counted in decoded characters, not GBK bytes, so positions are character
        // offsets.
        long length = new String(Files.readAllBytes(new File(path).toPath()), "GBK").length();
        assertEquals(length, doc.getLength());

        ReaderPage current = doc.getCurrentPage();
        // Opening at 300 makes current the page whose range contains it.
        assertTrue(current.getStartPosition() <= 300 && 300 < current.getEndPosition());
        AkDocInfo progress = doc.toDocInfo();
        assertEquals(current.getStartPosition(), progress.position);
        // Percent is the page start over the length times 100; for example, a start of 250 in a
        // 2000-character file gives 12.5.
        assertEquals(current.getStartPosition() * 100f / length, progress.percent, 0.01f);
        // An offset past the text lands on the last page instead of failing, and moving back to 0
        // gives a percent of 0.
        doc.setReadPosition(Long.MAX_VALUE);
        assertTrue(doc.isLastPage(doc.getCurrentPage()));
        doc.setReadPosition(0);
        assertEquals(0f, doc.toDocInfo().percent, 0f);

        // The selection spans the offsets of the characters at list positions 2 and 6, so the
        // character at 4 lies inside it and the one at 7 outside.
        TextChar a = current.lines.get(2);
        TextChar b = current.lines.get(6);
        DzSelection selection = new DzSelection(a.offset, b.offset);
        doc.addSelection(selection);
        assertSame(selection, doc.findSelection(a, b));
        assertTrue(doc.isSelected(current.lines.get(4)));
        assertFalse(doc.isSelected(current.lines.get(7)));
        // Adding a second selection with the same range adds no entry; the stored one stays and
        // takes the new note.
        DzSelection again = new DzSelection(a.offset, b.offset);
        again.note = "n";
        doc.addSelection(again);
        assertEquals(1, doc.selections.size());
        assertEquals("n", selection.note);
        // Removal matches by range, not by identity: a new object with the same offsets removes
        // the stored one.
        doc.removeSelection(new DzSelection(a.offset, b.offset));
        assertFalse(doc.isSelected(current.lines.get(4)));
        assertNull(doc.findSelection(a, b));

        // A missing file makes load return false instead of throwing.
        assertFalse(new ChapterPages(element, info(path + ".missing", 0)).load());
    }

    @Test
    public void pageIsDrawnReadablyOnThemeBackground() throws Exception {
        ReaderHarness h = new ReaderHarness();
        String path = h.chapter("一", 30);
        h.open(0, path);
        Context context = h.activity;
        PageElement element = h.reader.getRenderManager().getPageElement();
        // The theme is set on the element before layout and drawing, so the rendered page uses its
        // colours.
        ReaderTheme night = ReaderTheme.create(context, 4);
        element.setTheme(night);
        ChapterPages doc = new ChapterPages(element, info(path, 0));
        doc.load();
        doc.layoutPages(h.reader);
        PageBitmap page = new PageBitmap(h.reader.getWidth(), h.reader.getHeight());
        page.update(element, doc, doc.getPage(0));
        Bitmap bitmap = page.getBitmap();
        // The corner pixel at (2, 2) is expected to be plain background.
        assertClose(night.bgColor, bitmap.getPixel(2, 2));
        int textPixels = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts as text when its red channel exceeds the background's by more
                // than 80. Over 2000 such pixels show text was drawn, and the luminance check
                // shows the text is lighter than the background.
                if (Color.red(bitmap.getPixel(x, y)) > Color.red(night.bgColor) + 80) {
                    textPixels++;
                }
            }
        }
        assertTrue(textPixels > 2000);
        assertTrue(Color.luminance(night.textColor) - Color.luminance(night.bgColor) > 0.3f);
    }

    /**
     * Alpha is ignored, and each colour channel may differ by at most 8.
     */
    private static void assertClose(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 9
                && Math.abs(Color.green(expected) - Color.green(actual)) < 9
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    @Test
    public void speechPlayerResultCodes() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 3));
        Chapter chapter = h.speech();
        // getChapterIndex gives 0 for complete settings, 1 for null and 2 once the secret key is
        // empty. The missing model file is tried while the key is still empty, so it also gives 2.
        assertEquals(0, h.reader.getChapterIndex(chapter));
        assertEquals(1, h.reader.getChapterIndex(null));
        chapter.secretKey = "";
        assertEquals(2, h.reader.getChapterIndex(chapter));
        chapter.speechModelFile = new File(h.dir, "missing.dat").getPath();
        assertEquals(2, h.reader.getChapterIndex(chapter));
        h.reader.release();
    }
}
