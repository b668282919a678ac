package app.reader.anim;

import android.os.Handler;
import android.view.View;

import com.tormedex.reader.gesture.ChapterPages;
import com.tormedex.reader.gesture.ReaderPage;

/**
 * Page holder that the animations drive: touch locking and the three page-step calls.
 */
public interface ReaderContainer {
	View getPageView();
	Handler getMainHandler();

	boolean isBusy();

	void lockTouch();
	void unlockTouch();

	boolean tryNextPage(boolean b);
	boolean commitPage(boolean b);
	boolean tryPrevPage(boolean b);

	void setPages(ChapterPages pages, ReaderPage readerPage);
}
