/*
 * Test helper that launches ReaderActivity under Robolectric with chapter files written to its own
 * temp directory, then drives it with synthetic touches and hand-drawn frames. open() swaps the
 * reader's listener for a dynamic proxy before the activity is started, so calls made while it
 * starts, such as onOpenBook, land in events. That proxy can also answer onLayoutPage itself. The
 * touch helpers dispatch MotionEvents straight to the widget. tap and drag then run frames and
 * settle, so turn animations and background loads are done before a test reads state. page,
 * pageIndex, chapterId and the touch helpers all need open to have set reader first.
 */
package com.tormedex.reader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tormedex.reader.gesture.ReaderPage;
import com.tormedex.reader.model.Chapter;
import com.tormedex.reader.model.IntPoint;
import com.tormedex.reader.widget.ReaderWidget;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import listener.ReaderEventListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens chapter files in ReaderActivity as the app does, drives touch and frames, and records the
 * calls the reader makes to the activity's listener.
 */
public class ReaderHarness {

    /**
     * Listener calls in order. Each entry is the method name followed by Arrays.toString of its
     * arguments when there are any, e.g. "onTurnNextPage[1, ..., true]". A call without arguments
     * is logged as the bare name.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Every harness gets a fresh temp directory, so several harnesses in one test never share
     * files; nothing here deletes it.
     */
    public final File dir;
    /**
     * activity, reader and controller stay null until open has run.
     */
    public ReaderActivity activity;
    public ReaderWidget reader;
    public ActivityController<ReaderActivity> controller;
    /** When set, answers the reader's onLayoutPage by page index. */
    public IntFunction<IntPoint> pageLayouts;
    /**
     * Drawing target reused by frames(). It is sized to the reader on first use, so a later change
     * of the reader's size is not reflected.
     */
    private Bitmap frame;

    public ReaderHarness() throws IOException {
        dir = Files.createTempDirectory("book").toFile();
    }

    /** A GBK chapter file: a title line and numbered paragraphs. */
    public String chapter(String name, int paragraphs) throws IOException {
        // Each paragraph line starts with two ideographic spaces and holds the chapter name and
        // its zero-based index, so a test can look for paragraph i's text. With paragraphs 0 the
        // file holds only the title line.
        StringBuilder text = new StringBuilder(name).append('\n');
        for (int i = 0; i < paragraphs; i++) {
            text.append("　　").append(name).append("第").append(i).append("段。天色已晚，他推开窗，看见远处的山。\n");
        }
        return write(name + ".txt", text.toString());
    }

    public String write(String fileName, String text) throws IOException {
        File file = new File(dir, fileName);
        // The text is encoded as GBK, so any check that counts characters must decode the file
        // with GBK too. An existing file of the same name is overwritten.
        Files.write(file.toPath(), text.getBytes("GBK"));
        return file.getPath();
    }

    /** Read-aloud settings with both model files on disk and the keys set. */
    public Chapter speech() throws IOException {
        // Both model paths point at files really written into dir, and every key, the speed and
        // the speaker are non-empty strings; ReaderCoreTest expects result code 0 for exactly this
        // setup.
        Chapter chapter = new Chapter();
        chapter.textModelFile = write("text.dat", "t");
        chapter.speechModelFile = write("speech.dat", "s");
        chapter.appId = "a";
        chapter.apiKey = "k";
        chapter.secretKey = "s";
        chapter.speed = "5";
        chapter.speaker = "0";
        return chapter;
    }

    /** Opens the chapters at a read position in the first, and waits for its page; the listener is recorded from the start. */
    public ReaderWidget open(long position, String... chapters) {
        // Chapters go in as an array of file paths and position as a long extra; position is a
        // character offset into the first chapter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_CHAPTERS, chapters).putExtra(ReaderActivity.EXTRA_POSITION, position);
        // Only create() runs here, so the widget exists but has not started yet; wrapping the
        // listener at this point is what lets start-up calls be recorded.
        controller = Robolectric.buildActivity(ReaderActivity.class, intent).create();
        activity = controller.get();
        reader = activity.getReader();
        ReaderEventListener app = reader.getReaderListener();
        reader.setReaderListener((ReaderEventListener) Proxy.newProxyInstance(app.getClass().getClassLoader(),
                new Class<?>[]{ReaderEventListener.class}, (proxy, method, args) -> {
                    // With pageLayouts set, onLayoutPage is answered from it by the page index in
                    // args[1] and never reaches the app's listener. A null from the function goes
                    // back to the reader as is.
                    if (pageLayouts != null && method.getName().equals("onLayoutPage")) {
                        return pageLayouts.apply((Integer) args[1]);
                    }
                    // Getters and onLayoutPage are kept out of events; every other call is logged
                    // before it is forwarded.
                    if (!method.getName().startsWith("get") && !method.getName().equals("onLayoutPage")) {
                        events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    }
                    // Every call, logged or not, is still passed to the activity's own listener,
                    // and its return value is what the reader receives.
                    return method.invoke(app, args);
                }));
        // Runs the lifecycle up to a visible window so the reader gets a size and can lay out
        // pages.
        controller.start().postCreate(null).resume().visible();
        // The first page exists only after layout and the chapter load, so it is polled for.
        // settle then lets the remaining background loads reach the main thread.
        await(() -> page() != null);
        settle();
        return reader;
    }

    public ReaderPage page() {
        // Null until the first page is laid out; pageIndex dereferences it without a check.
        return reader.getRenderManager().getCurrentPage();
    }

    public int pageIndex() {
        return page().index;
    }

    public String chapterId() {
        return reader.getDocument().chapterId;
    }

    /**
     * Polls up to 1000 times, draining the main looper before each check and sleeping 5 ms after
     * each miss. A condition therefore gets about 5 seconds of wall time, plus the looper work,
     * before the test fails.
     */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            // Draining first lets results posted from background threads reach the main thread
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(5);
        }
        fail("condition not met");
    }

    /** Lets background chapter loads finish and their results reach the main thread. */
    public void settle() {
        // A fixed 20 rounds of a 5 ms sleep followed by a looper drain, about 100 ms in all.
        // Unlike await there is no condition, so work that takes longer than this is not waited
        // for.
        for (int i = 0; i < 20; i++) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Frames of 20 ms: the clock moves on and the reader is drawn, which drives the animations. */
    public Bitmap frames(int count) {
        if (frame == null) {
            // The bitmap takes the reader's laid-out size, so frames must not run before open has
            // made the window visible.
            frame = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < count; i++) {
            // Moving the paused main-looper clock on by 20 ms runs whatever falls due in that
            // time. Drawing then lets animations step against the new time; 40 frames cover 800
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            reader.draw(new Canvas(frame));
        }
        return frame;
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same for every event, and meta state is 0. The event is
        // recycled after dispatch, so the widget must not hold on to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        reader.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap, then frames until its turn is done. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 40 frames give an 800 ms window for the turn animation; settle then lets any chapter
        // load that the turn started finish.
        frames(40);
        settle();
    }

    /** A drag through the given points, then frames until its turn is done. */
    public void drag(float... points) {
        // points holds x,y pairs, and at least one pair is needed. Between each pair and the next,
        // four MOVE events go out at quarter steps. For example, drag(300, y, 30, y) moves to x =
        // 232.5, 165, 97.5 and 30, then sends UP at the last pair.
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 4; step++) {
                touch(MotionEvent.ACTION_MOVE, points[i - 2] + (points[i] - points[i - 2]) * step / 4,
                        points[i - 1] + (points[i + 1] - points[i - 1]) * step / 4);
            }
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        frames(40);
        settle();
    }

    public void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Moving the clock 100 ms past the long-press timeout lets the view's pending long-press
        // callback run while the finger is still down. No frames are drawn afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void next() {
        // Taps 5 px inside the right edge at half height; previous() taps 5 px inside the left
        // edge.
        tap(reader.getWidth() - 5, reader.getHeight() / 2f);
    }

    public void previous() {
        tap(5, reader.getHeight() / 2f);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails rather than carrying on
            // after a shortened wait.
            throw new AssertionError(e);
        }
    }
}
