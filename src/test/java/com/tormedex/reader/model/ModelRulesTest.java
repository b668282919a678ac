/*
 * Unit checks of model classes. Each test builds its objects directly with the application context
 * instead of opening a book. The tests cover character classification and geometry on TextChar,
 * size-derived values in TextStyle, ReaderTheme and DimenConfig, and the thread handoff in
 * BackgroundWorker. They also cover small record types, and AkDocInfo's parcel round trip and the
 * independence of its copies.
 */
package com.tormedex.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ModelRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a character box 10 wide and 20 high with its top-left at (left, top), so the geometry
     * checks can work with exact edges.
     */
    private static TextChar at(char c, float top, float left) {
        TextChar textChar = new TextChar(c);
        textChar.height = 20;
        textChar.bounds.set(left, top, left + 10, top + 20);
        return textChar;
    }

    @Test
    public void textCharRules() {
        TextChar image = new TextChar('a');
        // With type 8 even a plain letter counts as a punctuation end, so the check looks at type
        // and not only at the character.
        image.type = 8;
        assertTrue(image.isPunctuationEnd());
        assertTrue(new TextChar('。').isPunctuationEnd());
        // '。' counts as an end and '，' does not.
        assertFalse(new TextChar('，').isPunctuationEnd());
        assertTrue(new TextChar('”').isPunctuationStart());
        assertTrue(new TextChar('\u3000').isBlank());
        assertTrue(new TextChar('\r').isControlChar());
        assertTrue(new TextChar('\uf001').isPrivateUse());
        assertFalse(TextChar.createHandle(new RectF(5, 10, 50, 30), new DimenConfig(context, 320, 480), true).isPrivateUse());
        TextChar special = new TextChar('x');
        special.type = 6;
        assertTrue(special.isSpecialType());

        TextChar c = at('字', 100, 50);
        assertTrue(c.isOutside(60, 90));
        assertTrue(c.isOutside(40, 110));
        assertFalse(c.isOutside(70, 110));
        // The box bottom of 120 lies past a rect ending at 115, so the character counts as below
        // it.
        assertTrue(c.isBelow(new RectF(0, 0, 320, 115)));
        // moveTo with a rect whose top is 30 and a 4 puts the top at 34 and keeps the height of
        // 20, so the bottom becomes 54. placeBelow then starts the next character at that bottom.
        c.moveTo(new RectF(0, 30, 320, 480), 4);
        assertEquals(34, c.bounds.top, 0);
        assertEquals(54, c.bounds.bottom, 0);
        TextChar below = at('下', 0, 50);
        below.placeBelow(c);
        assertEquals(54, below.bounds.top, 0);
    }

    @Test
    public void textStyleAndThemeRules() {
        // Line height is 1.1 times the text size, and style 0 has no shadow offset.
        TextStyle small = TextStyle.create(context, 16, 0);
        TextStyle large = TextStyle.create(context, 24, 0);
        assertTrue(large.textSize > small.textSize);
        assertEquals(large.textSize * 1.1f, large.lineHeight, 0.01f);
        assertEquals(0, small.shadowOffset, 0);
        // Style 3 widens both paragraph spacing and indent over style 0, and style 9 gives the
        // same paragraph spacing as style 3. The key joins size and style with a dash.
        TextStyle loose = TextStyle.create(context, 16, 3);
        assertTrue(loose.paragraphSpacing > small.paragraphSpacing && loose.indent > small.indent);
        assertEquals(loose.paragraphSpacing, TextStyle.create(context, 16, 9).paragraphSpacing, 0);
        assertEquals("16-3", loose.getKey());

        // Theme 4's background comes from the reader_color_bg4 resource. Its translucent colour
        // keeps the text colour's RGB with alpha 0x80, e.g. text 0xFFEEEEEE gives 0x80EEEEEE.
        // Themes 4 and 7 share a text colour, and only theme 1 of the two checked has a background
        // drawable.
        ReaderTheme night = ReaderTheme.create(context, 4);
        assertEquals(context.getColor(res.R.color.reader_color_bg4), night.bgColor);
        assertEquals(0x80000000 | (night.textColor & 0xFFFFFF), night.translucentColor);
        assertEquals(night.textColor, ReaderTheme.create(context, 7).textColor);
        assertNull(night.getBackground(context, 0, 0));
        assertTrue(ReaderTheme.create(context, 1).getBackground(context, 0, 0) != null);
    }

    @Test
    public void dimenConfigOnPhone() {
        // isPortrait is false here although 480 exceeds 320, so it is not simply height compared
        // with width.
        DimenConfig dimen = new DimenConfig(context, 320, 480);
        assertFalse(dimen.isPortrait);
        assertEquals(30, dimen.statusBarOffset, 0);
        assertEquals(40, dimen.bottomInset, 0);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void dimenConfigOnPadInPortrait() {
        // On a large portrait screen, the navigation bar height is added to the status bar offset.
        // Line spacing is a third of the larger of 40 and that height; a bar of 48 would give 16.
        int bar = util.ScreenUtil.getNavBarHeight(context);
        DimenConfig dimen = new DimenConfig(context, 800, 1280);
        assertTrue(dimen.isPortrait);
        assertEquals(30 + bar, dimen.statusBarOffset, 0);
        assertEquals(Math.max(40, bar) / 3f, dimen.lineSpacing, 0.01f);
    }

    @Test
    public void backgroundWorkerRunsWorkThenPostsToMain() throws Exception {
        // getInstance is keyed by name and returns the same worker until releaseAll runs; after
        // that a new instance is made.
        BackgroundWorker worker = BackgroundWorker.getInstance("test-worker");
        assertSame(worker, BackgroundWorker.getInstance("test-worker"));
        List<String> order = new ArrayList<>();
        CountDownLatch worked = new CountDownLatch(1);
        // The first task runs on the worker thread, which carries the key as its name. The second
        // is posted to the main looper after it, so order records the thread name and then "main".
        worker.runThenPost(() -> {
            order.add(Thread.currentThread().getName());
            worked.countDown();
        }, () -> order.add("main"));
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // The main looper stays paused under Robolectric, so it is drained in a loop, up to 100
        // tries, until the posted task has run.
        for (int i = 0; i < 100 && order.size() < 2; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("test-worker", order.get(0));
        assertEquals("main", order.get(1));
        // releaseAll runs a second time so the instance made by the check above is released as
        // well.
        BackgroundWorker.releaseAll();
        assertNotSame(worker, BackgroundWorker.getInstance("test-worker"));
        BackgroundWorker.releaseAll();
    }

    @Test
    public void recordRules() throws Exception {
        ResourceFile file = new ResourceFile();
        file.resourceKey = "k";
        file.title = "t";
        // isAvailable follows the file on disk: true while the temp file exists and false once it
        // is deleted.
        file.filePath = File.createTempFile("res", ".png").getPath();
        assertTrue(file.isAvailable());
        new File(file.filePath).delete();
        assertFalse(file.isAvailable());

        ScrollConfig scroll = ScrollConfig.createDefault();
        assertEquals(100, scroll.percent);
        assertFalse(scroll.reversed);

        ReadRecord record = new ReadRecord();
        record.startTime = 1000;
        record.endTime = 4000;
        // Duration is endTime minus startTime: 4000 - 1000 = 3000.
        assertEquals(3000, record.getDuration());
    }

    @Test
    public void docInfoSurvivesParcel() {
        AkDocInfo info = new AkDocInfo();
        info.bookId = "b";
        info.path = "/p";
        info.position = 42;
        info.percent = 12.5f;
        info.enabled = false;
        info.lastReadTime = 7;
        info.updateTime = 9;
        DzSelection selection = new DzSelection(3, 8);
        selection.note = "n";
        info.addSelection(selection, true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the parcel position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        AkDocInfo copy = AkDocInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("b", copy.bookId);
        assertEquals(42, copy.position);
        assertEquals(12.5f, copy.percent, 0);
        assertFalse(copy.enabled);
        assertEquals(7, copy.lastReadTime);
        assertEquals(9, copy.updateTime);
        // matches compares ranges, so the restored selection is equal in range without being the
        // same object.
        assertTrue(copy.selections.get(0).matches(selection));
        assertEquals("n", copy.selections.get(0).note);
    }

    @Test
    public void docInfoCopyKeepsItsOwnSelections() throws Exception {
        AkDocInfo info = new AkDocInfo();
        DzSelection selection = new DzSelection(3, 8);
        info.addSelection(selection, true);
        // The copy has its own selection list: adding to it leaves the original with one entry,
        // and that entry is still the same object.
        AkDocInfo copy = info.copy();
        copy.addSelection(new DzSelection(10, 12), true);
        assertEquals(1, info.selections.size());
        assertSame(selection, info.selections.get(0));
        assertEquals(1, copy.selections.size());
    }
}
