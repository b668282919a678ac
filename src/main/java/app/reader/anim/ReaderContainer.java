package app.reader.anim;

import android.os.Handler;
import android.view.View;

import com.tormedex.reader.gesture.ChapterPages;
import com.tormedex.reader.gesture.ReaderPage;

/**
 * Page holder that the animations drive: touch locking and the three turn calls.
 */
public interface ReaderContainer {
	View getPageView();
	Handler getMainHandler();

	boolean isBusy();

	void lockTouch();
	void unlockTouch();

	boolean cancelTurn(boolean previous);
	boolean preparePage(boolean previous);
	boolean completeTurn(boolean previous);

	void setPages(ChapterPages pages, ReaderPage readerPage);
}
