/*
 * No-op implementation of ReaderEventListener. Every callback has an empty body, and every query
 * returns null or false. Any event a subclass does not override is ignored, and any query it does
 * not override gives these defaults. The page-turn animations reach the listener through
 * PageAnimation.getReaderListener.
 */
package app.reader.anim;

import android.graphics.RectF;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.IntPoint;

import listener.ReaderEventListener;

/**
 * Extend this class and override only the callbacks you need; anything not overridden stays
 * silent.
 */
public class ReaderListenerAdapter implements ReaderEventListener {
    @Override
    public void onTurnPrePage(int pageIndex, int pageCount, boolean adReady) {

    }

    @Override
    public void onTurnNextPage(int pageIndex, int pageCount, boolean adReady) {

    }

    @Override
    public void onChapterStart(AkDocInfo akDocInfo, boolean success, boolean sure) {

    }

    @Override
    public void onChapterEnd(AkDocInfo prevDocInfo, boolean success, boolean sure) {

    }

    /**
     * Both doc-info queries return null unless a subclass overrides them.
     */
    @Override
    public AkDocInfo getNextDocInfo() {
        return null;
    }

    @Override
    public AkDocInfo getPreDocInfo() {
        return null;
    }

    @Override
    public void onOpenBook() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onMenuAreaClick() {

    }

    @Override
    public void onImageAreaClick(String src, RectF rect) {

    }

    @Override
    public boolean onPopClick(AkDocInfo docInfo, String text, String note, long start, long end, int action) {
        return false;
    }

    @Override
    public boolean getShareSupport() {
        return false;
    }

    @Override
    public void onSizeException(int width, int height) {

    }

    @Override
    public IntPoint onLayoutPage(RectF rect, int layoutPageIndex) {
        return null;
    }

}
