package com.tormedex.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import app.reader.anim.ReaderListenerAdapter;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.widget.ReaderWidget;

import java.io.File;

/**
 * The reader's start: opens the book whose chapter files the intent names, in order, at the first
 * chapter (at a saved read position if given), and serves the neighbouring chapters as the reader
 * turns.
 */
public class ReaderActivity extends Activity {

    /** String array: the chapter files, in order. */
    public static final String EXTRA_CHAPTERS = "chapters";
    /** Long: the read position in the first chapter. */
    public static final String EXTRA_POSITION = "position";

    private ReaderWidget reader;
    private String[] chapters;
    private volatile int chapterIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chapters = getIntent().getStringArrayExtra(EXTRA_CHAPTERS);
        reader = new ReaderWidget(this);
        reader.setReaderListener(new ReaderListenerAdapter() {
            @Override
            public AkDocInfo getNextDocInfo() {
                return chapterInfo(chapterIndex + 1);
            }

            @Override
            public AkDocInfo getPreDocInfo() {
                return chapterInfo(chapterIndex - 1);
            }

            @Override
            public void onOpenBook() {
                chapterIndex = Integer.parseInt(reader.getDocument().chapterId);
            }

            @Override
            public void onChapterEnd(AkDocInfo prevDocInfo, boolean success, boolean sure) {
                Toast.makeText(ReaderActivity.this, "已经是最后一章", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChapterStart(AkDocInfo akDocInfo, boolean success, boolean sure) {
                Toast.makeText(ReaderActivity.this, "已经是第一章", Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(reader);
        reader.onCreate();
        AkDocInfo first = chapterInfo(0);
        if (first != null) {
            first.position = getIntent().getLongExtra(EXTRA_POSITION, 0);
            reader.setDocument(first);
        }
    }

    public ReaderWidget getReader() {
        return reader;
    }

    private AkDocInfo chapterInfo(int index) {
        if (chapters == null || index < 0 || index >= chapters.length) {
            return null;
        }
        File file = new File(chapters[index]);
        AkDocInfo docInfo = new AkDocInfo();
        docInfo.path = file.getPath();
        docInfo.bookId = file.getParentFile() == null ? "" : file.getParentFile().getName();
        docInfo.chapterId = String.valueOf(index);
        docInfo.chapterName = file.getName().replaceFirst("\\.[^.]*$", "");
        return docInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        reader.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reader.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reader.onDestroy();
        reader.release();
    }
}
