/*
 * Drives the reader through a test harness to check page turning: taps, drags and timed auto modes
 * for several animation style numbers, the chapter start and end events, the pixels of a curl
 * frame, and the line geometry behind the fold. Every test opens a fresh harness through open, so
 * page counts follow from the paragraph count and the fixed screen.
 */
package app.reader.pageturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.tormedex.reader.ReaderHarness;
import com.tormedex.reader.widget.PageAnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes bitmaps hold real pixels for the colour checks; the qualifiers fix a 320
 * by 480 dp mdpi screen, where one dp is one pixel, so raw coordinates like 300 or 470 fall inside
 * the view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PageTurnTest {

    /**
     * Loads chapter 0 with the given paragraph count, applies the style and settles; tests expect
     * it to rest on page 0.
     */
    private ReaderHarness open(int style, int paragraphs) throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", paragraphs));
        h.reader.setAnimStyle(style);
        h.settle();
        return h;
    }

    @Test
    public void tapsOnRightAndLeftThirdsTurnPagesInEveryTapStyle() throws Exception {
        for (int style : new int[]{0, 1, 2, 6, 9}) {
            ReaderHarness h = open(style, 30);
            h.next();
            assertEquals("style " + style, 1, h.pageIndex());
            // Forward then back must land on page 1 again.
            h.next();
            h.previous();
            assertEquals("style " + style, 1, h.pageIndex());
            PageAnimView anim = (PageAnimView) h.reader.getReaderAnim();
            // Style 9 must run the page animation as style 2; other styles keep their number.
            assertEquals(style == 9 ? 2 : style, anim.getPageAnim().animStyle);
        }
    }

    @Test
    public void dragTurnsAndDragTurnedBackKeepsPage() throws Exception {
        for (int style : new int[]{0, 2, 6}) {
            ReaderHarness h = open(style, 30);
            boolean vertical = style == 6;
            float w = h.reader.getWidth();
            float y = h.reader.getHeight() / 2f;
            if (vertical) {
                h.drag(w / 2, 400, w / 2, 100);
            } else {
                h.drag(300, y, 40, y);
            }
            assertEquals("style " + style, 1, h.pageIndex());
            if (vertical) {
                // A drag that passes 300 px forward and then reverses part way before release must
                // leave the page at 1.
                h.drag(w / 2, 400, w / 2, 100, w / 2, 300);
            } else {
                h.drag(300, y, 40, y, 200, y);
            }
            assertEquals("style " + style, 1, h.pageIndex());
            if (vertical) {
                h.drag(w / 2, 100, w / 2, 400);
            } else {
                h.drag(40, y, 300, y);
            }
            assertEquals("style " + style, 0, h.pageIndex());
        }
        // Style 5 scrolls: a 450 px upward drag reaches page 1, and once the current page bitmap
        // is painted red, the next frame must show red 5 px above the bottom edge.
        ReaderHarness scroll = open(5, 30);
        scroll.drag(160, 470, 160, 20);
        assertEquals(1, scroll.pageIndex());
        scroll.reader.getRenderManager().getCurrentBitmap().eraseColor(Color.RED);
        assertEquals(Color.RED, scroll.frames(1).getPixel(10, scroll.reader.getHeight() - 5));
    }

    @Test
    public void lastPageTurnReportsChapterEnd() throws Exception {
        // Three paragraphs fit on one page, so a forward turn stays on page 0 and logs chapter
        // end; a backward turn then logs chapter start.
        for (int style : new int[]{0, 1, 2, 6}) {
            ReaderHarness h = open(style, 3);
            h.next();
            assertEquals(0, h.pageIndex());
            assertTrue("style " + style, h.events.contains("onChapterEnd[null, true, false]"));
            h.previous();
            assertTrue("style " + style, h.events.contains("onChapterStart[null, true, false]"));
        }
    }

    @Test
    public void autoModesMoveOnWithTimerAndStopAtChapterEnd() throws Exception {
        for (int style : new int[]{3, 4}) {
            ReaderHarness h = open(style, 14);
            // At speed 40 ten frames are too few to turn; the loop then allows up to 400 more
            // frames.
            h.reader.setSpeed(40);
            h.frames(10);
            assertEquals("style " + style, 0, h.pageIndex());
            for (int i = 0; i < 40 && h.pageIndex() == 0; i++) {
                h.frames(10);
            }
            assertEquals("style " + style, 1, h.pageIndex());
            // After the end event, 100 more frames must neither move the page nor log a second
            // end.
            for (int i = 0; i < 60 && !h.events.contains("onChapterEnd[null, true, false]"); i++) {
                h.frames(10);
            }
            assertTrue("style " + style, h.events.contains("onChapterEnd[null, true, false]"));
            int last = h.pageIndex();
            h.frames(100);
            assertEquals(last, h.pageIndex());
            assertEquals(1, h.events.stream().filter(e -> e.startsWith("onChapterEnd")).count());
        }
    }

    @Test
    public void autoModesMoveOnAfterActivityPauseAndResume() throws Exception {
        for (int style : new int[]{3, 4}) {
            ReaderHarness h = open(style, 14);
            h.reader.setSpeed(40);
            h.controller.pause().resume();
            for (int i = 0; i < 40 && h.pageIndex() == 0; i++) {
                h.frames(10);
            }
            assertEquals("style " + style, 1, h.pageIndex());
        }
    }

    @Test
    public void curlFrameMidTurnShowsBothPages() throws Exception {
        ReaderHarness h = open(1, 30);
        int w = h.reader.getWidth();
        int ht = h.reader.getHeight();
        // Down 2 px inside the bottom right corner, then moves to the centre with no ACTION_UP,
        // leaving the curl mid-turn.
        h.touch(MotionEvent.ACTION_DOWN, w - 2, ht - 2);
        h.touch(MotionEvent.ACTION_MOVE, w - 40, ht - 30);
        h.touch(MotionEvent.ACTION_MOVE, w / 2f, ht / 2f);
        h.reader.getRenderManager().getCurrentBitmap().eraseColor(Color.RED);
        h.reader.getRenderManager().getNextBitmap().eraseColor(Color.BLUE);
        Bitmap frame = Bitmap.createBitmap(w, ht, Bitmap.Config.ARGB_8888);
        ((PageAnimView) h.reader.getReaderAnim()).draw(new Canvas(frame));
        // The uncovered corner shows the blue next page, the top left keeps the red current page,
        // and the point just past the centre lies on the turned back, expected reddish with green
        // above 128.
        assertEquals(Color.BLUE, frame.getPixel(w - 10, ht - 10));
        assertEquals(Color.RED, frame.getPixel(10, 10));
        int back = frame.getPixel(w / 2 + 10, ht / 2 + 10);
        assertTrue(Color.red(back) > Color.blue(back) && Color.green(back) > 128);
    }

    @Test
    public void lineEquationGeometry() {
        // Points (0,2) and (2,6) give y = 2x + 2, so solveY(4) is 10 and solveX(10) is 4;
        // horizontal and vertical lines store slopes 0.01 and 9999 rather than 0 or infinity.
        LineEquation line = new LineEquation(0, 2, 2, 6);
        assertEquals(2, line.slope, 0);
        assertEquals(10, line.solveY(4), 0.001f);
        assertEquals(4, line.solveX(10), 0.001f);
        assertEquals(0.01f, new LineEquation(0, 5, 9, 5).slope, 0);
        assertEquals(9999, new LineEquation(3, 0, 3, 9).slope, 0);
        // Shifting y = x by a perpendicular distance 1 moves its value at x = 0 to √2, since the
        // vertical offset is √(1 + 1²).
        LineEquation perpendicular = line.perpendicular(2, 6);
        float[] cross = LineEquation.intersect(line, perpendicular);
        assertEquals(2, cross[0], 0.001f);
        assertEquals(6, cross[1], 0.001f);
        LineEquation offset = new LineEquation(1, 0).offsetLine(1, true);
        assertEquals(Math.sqrt(2), offset.solveY(0), 0.001);
        assertEquals(5, LineEquation.distance(0, 0, 3, 4), 0);
    }
}
