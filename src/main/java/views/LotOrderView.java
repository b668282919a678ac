package views;

import android.content.Context;

import com.iss.app.IssActivity;
import com.tormedex.utils.StyledText;

/**
 * The bulk chapter order screen as its presenter sees it.
 */
public interface LotOrderView {

    void setOrderInfo(StyledText bookName, StyledText fromChapter, StyledText price);

    /**
     * Shows the label of the "rest of the book" option and keeps its chapter count for the order.
     */
    void setMaxOrderChapterNum(String chapterNumber, int lastChapterIndex);

    /**
     * Takes one visibility value for both the 10 and 20 chapter options together.
     */
    void setLotOrder10And20ChapterStatus(int visible);

    /**
     * Visibility of the 100 chapter option.
     */
    void setLotOrder100ChapterStatus(int visible);

    /**
     * Replaces the price line when the order costs nothing.
     */
    void setFreeShowStatus(StyledText result);

    /**
     * Nothing is left to order: the button shows the given text and the options are hidden.
     */
    void setNoLotOrderChapter(String buttonText, String message);

    /**
     * Closes the order screen.
     */
    void finish();

    Context getContext();

    IssActivity getHostActivity();
}
