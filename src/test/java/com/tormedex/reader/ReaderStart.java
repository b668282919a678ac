package com.tormedex.reader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader's start under Robolectric: ReaderActivity opens the chapter files named by
 * -Dreader.chapters (comma-separated, in order; the sample book in sample/ if none) at a phone's
 * size, and a screenshot goes to -Dreader.screenshot (target/reader.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReaderStart {

    @Test
    public void start() throws Exception {
        String named = System.getProperty("reader.chapters", "");
        // An empty property means the sample book. File.list gives bare names in no fixed order.
        String[] chapters = named.isEmpty() ? new File("sample").list() : named.split(",");
        if (named.isEmpty()) {
            // Sorted so the chapter order follows the file names.
            Arrays.sort(chapters);
            // The prefix is added after sorting, so it does not affect the order.
            Arrays.setAll(chapters, i -> "sample/" + chapters[i]);
        }
        ReaderHarness h = new ReaderHarness();
        h.open(0, chapters);
        assertEquals(0, h.pageIndex());
        // The decor view is drawn so the screenshot covers the whole window, not only the reader.
        View root = h.activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(System.getProperty("reader.screenshot", "target/reader.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
