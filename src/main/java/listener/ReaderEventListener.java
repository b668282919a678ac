package listener;

import android.graphics.RectF;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.IntPoint;

/**
 * The app's side of the reader: it serves the neighbouring chapters and hears turns, chapter
 * edges, taps and popup actions.
 */
public interface ReaderEventListener {
    void onTurnPrePage(int pageIndex, int pageCount, boolean adReady);

    void onTurnNextPage(int pageIndex, int pageCount, boolean adReady);

    void onChapterStart(AkDocInfo akDocInfo, boolean success, boolean sure);

    void onChapterEnd(AkDocInfo prevDocInfo, boolean success, boolean sure);

    /**
     * The reader calls these two to fetch the chapters on either side of the current one.
     */
    AkDocInfo getNextDocInfo();

    AkDocInfo getPreDocInfo();

    void onOpenBook();

    void onError();

    void onMenuAreaClick();

    void onImageAreaClick(String src, RectF rect);

    boolean onPopClick(AkDocInfo docInfo, String text, String note, long start, long end, int action);

    boolean getShareSupport();

    void onSizeException(int width, int height);

    IntPoint onLayoutPage(RectF rect, int layoutPageIndex);
}
