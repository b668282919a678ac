/*
 * End-to-end tests of the reader widget inside ReaderActivity, driven through ReaderHarness with
 * real touches, drawn frames and the recorded listener calls. They cover opening at a saved
 * position, ad pages, and page and chapter turns by tap and drag. They also cover loading a
 * replaced neighbour chapter, seeking, style changes, selection and its popup, and highlighting.
 * The rest are menu and image taps, read-aloud and the chapter end view. Most tests open temporary
 * GBK chapter files, then check the current page, the events list or pixels of a drawn frame.
 */
package com.tormedex.reader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormedex.reader.ReaderHarness;
import com.tormedex.reader.gesture.ReaderPage;
import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.IntPoint;
import com.tormedex.reader.model.PageSection;
import com.tormedex.reader.model.TextChar;
import com.baidu.tts.client.SpeechSynthesizer;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import listener.ReaderEventListener;
import listener.SpeechListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ReaderWidgetTest {

    /**
     * Returns the (skip+1)-th selectable entry in the page's lines, passing over entries that are
     * not selectable; skip 0 gives the first.
     */
    private static TextChar firstText(ReaderPage page, int skip) {
        for (TextChar c : page.lines) {
            if (c.selectable && skip-- == 0) {
                return c;
            }
        }
        throw new AssertionError("no text");
    }

    private static View popup(int id) {
        // Takes the popup window Robolectric saw created last, requires it to be showing and looks
        // up a view in its content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void bookOpensOnFirstPageAndAtSavedPosition() throws Exception {
        ReaderHarness h = new ReaderHarness();
        String path = h.chapter("一", 30);
        h.open(0, path);
        assertEquals(0, h.pageIndex());
        assertEquals("0", h.chapterId());
        assertTrue(h.events.contains("onOpenBook"));

        ReaderHarness saved = new ReaderHarness();
        // Opening at offset 500 picks the page that contains it and stores that page's start as
        // the document position, not 500 itself.
        saved.open(500, path);
        assertTrue(saved.pageIndex() > 0);
        assertTrue(saved.page().getStartPosition() <= 500 && 500 <= saved.page().getEndPosition());
        assertEquals(saved.page().getStartPosition(), saved.reader.getDocument().position);
    }

    @Test
    public void positionOnPageLastCharacterOpensThatPage() throws Exception {
        ReaderHarness h = new ReaderHarness();
        String path = h.chapter("一", 30);
        h.open(0, path);
        ReaderHarness last = new ReaderHarness();
        // An offset equal to a page's end position still opens that page, so end positions are
        // inclusive.
        last.open(h.page().getEndPosition(), path);
        assertEquals(0, last.pageIndex());
    }

    /**
     * In this test an IntPoint serves as a size, with col as width and row as height.
     */
    private static IntPoint adSize(int width, int height) {
        IntPoint size = new IntPoint();
        size.col = width;
        size.row = height;
        return size;
    }

    @Test
    public void adPageShowsAppAdViewAndSingleAdPageIsSkippedOnOpen() throws Exception {
        ReaderHarness h = new ReaderHarness();
        // Only page 1 gets an ad of 200 by 100; every other index gets null from the function.
        h.pageLayouts = i -> i == 1 ? adSize(200, 100) : null;
        String path = h.chapter("一", 30);
        h.open(0, path);
        // The ad view is attached after open, so it is first placed when page 1 is shown.
        View ad = new View(h.activity);
        ((ReaderFrameLayout) h.reader.getPageView()).setAdView(ad);
        h.next();
        ReaderPage page = h.page();
        assertEquals(1, page.index);
        // The turn to page 1 is logged as onTurnNextPage with 1 first and true last.
        assertTrue(h.events.stream().anyMatch(e -> e.startsWith("onTurnNextPage[1, ") && e.endsWith(", true]")));
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad view sits at the top of the page's ad line and takes the requested height of 100,
        // and text resumes below the ad line.
        assertEquals((int) page.adLine.bounds.top, ad.getTop());
        assertEquals(100, ad.getHeight());
        assertTrue(page.lines.get(1).bounds.top >= page.adLine.bounds.bottom);
        long end = page.getEndPosition();
        h.next();
        String text = new String(Files.readAllBytes(Paths.get(path)), "GBK");
        // Only whitespace lies between page 1's end and page 2's start, so no text is lost around
        // the ad.
        assertTrue(text.substring((int) end + 1, (int) h.page().getStartPosition()).strip().isEmpty());
        // The ad is hidden once its page is left.
        assertEquals(View.INVISIBLE, ad.getVisibility());

        ReaderHarness tall = new ReaderHarness();
        // A height of 5000 is far taller than the screen, so page 1 holds only the ad.
        tall.pageLayouts = i -> i == 1 ? adSize(200, 5000) : null;
        tall.open(0, path);
        tall.next();
        assertTrue(tall.page().isSingleAdPage());
        ReaderHarness opened = new ReaderHarness();
        opened.pageLayouts = tall.pageLayouts;
        // Opening at that ad page's start position skips it and shows page 2.
        opened.open(tall.page().getStartPosition(), path);
        assertEquals(2, opened.pageIndex());
    }

    @Test
    public void dragTurnsPagesAndChapterEdgesTurnIntoNeighbours() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 8), h.chapter("二", 8));
        float y = h.reader.getHeight() / 2f;
        // A drag from x 300 to 30 turns forward and the reverse drag turns back.
        h.drag(300, y, 30, y);
        assertEquals(1, h.pageIndex());
        h.drag(30, y, 300, y);
        assertEquals(0, h.pageIndex());
        // Taps forward, at most 10 times, until the chapter id changes; with 8 paragraphs the
        // first chapter spans only a few pages.
        for (int i = 0; i < 10 && "0".equals(h.chapterId()); i++) {
            h.next();
        }
        assertEquals("1", h.chapterId());
        assertEquals(0, h.pageIndex());
        // Turning back from page 0 of chapter "1" lands on a later page of chapter "0". The
        // listener gets onTurnPrePage with that page, the page after it, and false.
        h.previous();
        assertEquals("0", h.chapterId());
        assertTrue(h.pageIndex() > 0);
        assertTrue(h.events.contains("onTurnPrePage[" + h.pageIndex() + ", " + (h.pageIndex() + 1) + ", false]"));
    }

    @Test
    public void neighbourThatNoLongerMatchesListenerIsLoadedAfresh() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 8), h.chapter("二", 8));
        AkDocInfo third = new AkDocInfo();
        third.path = h.chapter("三", 8);
        third.chapterId = "2";
        ReaderEventListener app = h.reader.getReaderListener();
        // The listener now offers a third chapter with id "2" as the next doc info, and the test
        // expects the reader to load that file instead of the neighbour it loaded at open.
        h.reader.setReaderListener((ReaderEventListener) Proxy.newProxyInstance(app.getClass().getClassLoader(),
                new Class<?>[]{ReaderEventListener.class},
                (proxy, method, args) -> method.getName().equals("getNextDocInfo") ? third : method.invoke(app, args)));
        for (int i = 0; i < 10 && "0".equals(h.chapterId()); i++) {
            h.next();
        }
        assertEquals("2", h.chapterId());
        // The check looks for the marker that chapter() writes into paragraph 0 of the third file.
        assertTrue(h.page().getContentText().contains("三第0段"));
    }

    @Test
    public void seekToPercentAndProgress() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 40));
        // setAnimSpeed(50f) moves the read position here, and the new page is expected to start
        // above 35 percent and at most at 50, with the stored position at the page start.
        h.reader.setAnimSpeed(50f);
        h.settle();
        float percent = h.reader.getDocument().percent;
        assertTrue(percent > 35 && percent <= 50);
        assertEquals(h.page().getStartPosition(), h.reader.getDocument().position);
        // At 100 the last page is current, so the next tap reports onChapterEnd with null, true
        // and false and shows a toast, as only one chapter is open.
        h.reader.setAnimSpeed(100f);
        h.settle();
        h.next();
        assertTrue(h.events.contains("onChapterEnd[null, true, false]"));
        assertEquals("已经是最后一章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeTextStyleAndFontSizeChangeDrawingAndLayout() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 30));
        Context context = h.activity;
        // Colour style 4 brings in theme 4's background colour, checked at pixel (2, 2) of a drawn
        // frame.
        h.reader.setColorStyle(4);
        h.settle();
        assertEquals(context.getColor(res.R.color.reader_color_bg4), h.frames(1).getPixel(2, 2));
        long end = h.page().getEndPosition();
        // Layout style 3 makes the first page end earlier; await polls because the relaid page is
        // not in place at once.
        h.reader.setLayoutStyle(3);
        h.await(() -> h.page() != null && h.page().getEndPosition() < end);
        long looseEnd = h.page().getEndPosition();
        float height = firstText(h.page(), 0).height;
        // A larger font makes characters taller and moves the page end earlier still, and the
        // background stays theme 4's after the relayout.
        h.reader.setFontSize(26);
        h.await(() -> h.page() != null && h.page().getEndPosition() < looseEnd);
        assertTrue(firstText(h.page(), 0).height > height);
        assertEquals(context.getColor(res.R.color.reader_color_bg4), h.frames(1).getPixel(2, 2));
    }

    @Test
    public void selectionsByLongPressHandleDragAndTap() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 30));
        // A long press selects a run of more than 10 characters and shows the popup with its line
        // button.
        TextChar c = firstText(h.page(), 3);
        h.longPress(c.bounds.centerX(), c.bounds.centerY());
        List<TextChar> line = h.reader.getSelectedChars();
        assertTrue(line.size() > 10);
        assertEquals('第', line.get(1).character);
        assertEquals("划线", ((TextView) popup(res.R.id.textView_line)).getText().toString());

        TextChar last = line.get(line.size() - 1);
        int endCount = line.size();
        // Touching 6 px below the bottom of the last selected character's text height and moving
        // to (200, 200) makes the selection grow.
        h.touch(MotionEvent.ACTION_DOWN, last.bounds.right, last.bounds.top + last.height + 6);
        h.touch(MotionEvent.ACTION_MOVE, 200, 200);
        h.touch(MotionEvent.ACTION_UP, 200, 200);
        assertTrue(h.reader.getSelectedChars().size() > endCount);
        List<TextChar> picked = new ArrayList<>(h.reader.getSelectedChars());
        // Clicking the line button reports onPopClick with the first and last selected offsets and
        // then 1, and it clears the selection.
        popup(res.R.id.textView_line).performClick();
        assertTrue(h.events.stream().anyMatch(e -> e.startsWith("onPopClick[") && e.endsWith(", " + picked.get(0).offset + ", "
                + picked.get(picked.size() - 1).offset + ", 1]")));
        assertTrue(h.reader.getSelectedChars().isEmpty());

        DzSelection saved = new DzSelection(picked.get(0).offset, picked.get(4).offset);
        saved.text = "saved";
        // After a saved selection over picked characters 0 to 4 is highlighted, a tap on character
        // 2 opens the popup for that selection, with a different line button text.
        h.reader.highlightSelection(saved);
        h.settle();
        h.tap(picked.get(2).bounds.centerX(), picked.get(2).bounds.centerY());
        assertEquals("删除划线", ((TextView) popup(res.R.id.textView_line)).getText().toString());
        int[] buttons = {res.R.id.textView_line, res.R.id.textView_share, res.R.id.textView_copy, res.R.id.textView_note};
        // Each button is paired with the code expected as the last argument of its listener call.
        // A tap reopens the popup before each click, and the logged call carries the saved text,
        // null and the saved range.
        int[] codes = {5, 2, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            h.tap(picked.get(2).bounds.centerX(), picked.get(2).bounds.centerY());
            popup(buttons[i]).performClick();
            assertTrue(h.events.get(h.events.size() - 1).endsWith(", saved, null, " + saved.startOffset + ", " + saved.endOffset + ", " + codes[i] + "]"));
        }
    }

    @Test
    public void longPressAfterCopySelectsAgain() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 30));
        TextChar c = firstText(h.page(), 3);
        h.longPress(c.bounds.centerX(), c.bounds.centerY());
        TextChar first = h.reader.getSelectedChars().get(0);
        popup(res.R.id.textView_copy).performClick();
        // After a copy, a long press on the first previously selected character selects again.
        h.longPress(first.bounds.centerX(), first.bounds.centerY());
        assertFalse(h.reader.getSelectedChars().isEmpty());
    }

    @Test
    public void savedSelectionIsHighlightedAndClearedLiveAndInScrollLayer() throws Exception {
        // Each animation style gets its own harness.
        for (int style : new int[]{0, 5}) {
            ReaderHarness h = new ReaderHarness();
            h.open(0, h.chapter("一", 30));
            h.reader.setAnimStyle(style);
            h.settle();
            TextChar a = firstText(h.page(), 2);
            TextChar b = firstText(h.page(), 5);
            int x = (int) a.bounds.centerX();
            // One pixel, just above the bottom of the text height at the character's centre, is
            // compared across three frames: before highlighting, while highlighted and after
            // clearing.
            int y = (int) (a.bounds.top + a.height - 1);
            int plain = h.frames(1).getPixel(x, y);
            DzSelection selection = new DzSelection(a.offset, b.offset);
            h.reader.highlightSelection(selection);
            h.settle();
            assertTrue(h.reader.isSelected(a));
            assertNotEquals("style " + style, plain, h.frames(1).getPixel(x, y));
            // Live, the one selection is removed; in scroll mode, all of them.
            h.reader.clearSelection(style == 0 ? new DzSelection(a.offset, b.offset) : null);
            h.settle();
            assertFalse(h.reader.isSelected(a));
            assertEquals("style " + style, plain, h.frames(1).getPixel(x, y));
        }
    }

    @Test
    public void menuAreaAndImageTapsReachListener() throws Exception {
        ReaderHarness h = new ReaderHarness();
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // The picture is written as f001.png beside the chapter file, and the later tap is
        // expected to report that path.
        try (FileOutputStream out = new FileOutputStream(h.dir + "/f001.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This chapter is UTF-8 with a byte order mark, unlike the GBK files chapter() writes, and
        // it holds U+F001 on its own line.
        byte[] text = "\uFEFF插图\n\uf001\n图后的文字。\n".getBytes("UTF-8");
        java.nio.file.Files.write(new java.io.File(h.dir, "img.txt").toPath(), text);
        h.open(0, h.dir + "/img.txt");
        // A tap 20 px above the bottom centre lands in the menu area.
        h.tap(h.reader.getWidth() / 2f, h.reader.getHeight() - 20);
        assertTrue(h.events.contains("onMenuAreaClick"));
        TextChar picture = h.page().lines.stream().filter(c -> c.type == 8).findFirst().get();
        // The picture's centre pixel is blue, the colour the bitmap was filled with, so the image
        // itself is drawn.
        assertEquals(Color.BLUE, h.frames(1).getPixel((int) picture.bounds.centerX(), (int) picture.bounds.centerY()));
        h.tap(picture.bounds.centerX(), picture.bounds.centerY());
        assertTrue(h.events.stream().anyMatch(e -> e.startsWith("onImageAreaClick[" + h.dir + "/f001.png")));
    }

    @Test
    public void readAloudSpeaksSectionsInTurn() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 6));
        List<String> spoken = new ArrayList<>();
        // On each finish the section's text is recorded. After the first finish only, the section
        // that getSectionOf finds from its last character with false is played, so two sections
        // play in all.
        h.reader.setTtsListener(new SpeechListener() {
            public void onSpeechStart(String id) {
            }

            public void onSpeechProgressChanged(String id, int progress) {
            }

            public void onSpeechFinish(String id) {
                spoken.add(h.reader.getCurrentTtsSection().getText());
                if (spoken.size() < 2) {
                    h.reader.playSection(h.reader.getSectionOf(h.reader.getCurrentTtsSection().getLastChar(), false));
                }
            }
        });
        // Complete speech settings give 0, and the speaker and speed then reach the synthesizer's
        // parameters as the strings "3" and "15".
        assertEquals(0, h.reader.getChapterIndex(h.speech()));
        h.reader.setVoicePlusType(3);
        h.reader.setTtsSpeed("15");
        assertEquals("3", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEAKER));
        assertEquals("15", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEED));
        PageSection first = h.reader.getSectionAt(0);
        h.reader.playSection(first);
        // With auto play off nothing finishes within 5 s of looper time. Turning it back on
        // returns true and lets both sections finish.
        h.reader.setAutoPlay(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(spoken.isEmpty());
        assertTrue(h.reader.setAutoPlay(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, spoken.size());
        assertEquals(first.getText(), spoken.get(0));
        // The first section is the title line with its newline. The second is the first paragraph
        // up to its first sentence end, without the leading ideographic spaces.
        assertEquals("一\n", spoken.get(0));
        assertEquals("一第0段。", spoken.get(1));

        AudioManager.OnAudioFocusChangeListener focus = change -> { };
        // Adding a focus listener requests audio focus and removing it abandons focus, as seen
        // through the shadow AudioManager.
        h.reader.addAudioFocusListener(focus);
        AudioManager audio = (AudioManager) h.activity.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        h.reader.removeAudioFocusListener(focus);
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        h.reader.release();
    }

    @Test
    public void chapterEndViewShowsUnderLastPageText() throws Exception {
        ReaderHarness h = new ReaderHarness();
        h.open(0, h.chapter("一", 1));
        View end = new View(h.activity);
        end.setMinimumHeight(50);
        // The tag is set to "0", the id of the open chapter.
        end.setTag("0");
        h.reader.setChapterEndView(end);
        h.reader.refreshPage();
        h.settle();
        assertEquals(View.VISIBLE, end.getVisibility());
        TextChar last = h.page().getLastLine();
        int top = ((android.widget.FrameLayout.LayoutParams) end.getLayoutParams()).topMargin;
        // With one paragraph the page is short, so the end view is placed 15 px below the last
        // line's bottom.
        assertEquals((int) (last.bounds.bottom + 15), top);
        // A minimum height of 480 leaves no room under the text, so after the refresh the view is
        // hidden.
        end.setMinimumHeight(480);
        h.reader.refreshPage();
        h.settle();
        assertEquals(View.INVISIBLE, end.getVisibility());
    }
}
