package presenters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.tormedex.utils.StyledText;

import views.LotOrderView;

/**
 * Reads the order from the intent that started the screen and hands the chosen chapter count back
 * to the screen's caller. Paying for it is the caller's part.
 */
public class LotOrderPresenterImpl implements LotOrderPresenter {

    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_CHAPTER_NAME = "chapterName";
    /** Int: the price of one chapter. */
    public static final String EXTRA_PRICE = "price";
    /** Int: the chapters left to order, from the chapter named by EXTRA_CHAPTER_NAME. */
    public static final String EXTRA_CHAPTERS_LEFT = "chaptersLeft";
    public static final String EXTRA_FREE = "free";
    /** Int extra of the result: the chapters ordered. */
    public static final String EXTRA_ORDER_COUNT = "orderCount";

    private static final int HIGHLIGHT = Color.rgb(0xE8, 0x55, 0x4D);

    private final LotOrderView view;
    /**
     * One result intent is reused, so ordering again replaces the earlier count.
     */
    private final Intent result = new Intent();
    private String bookName;
    private String chapterName;
    private int price;
    private int chaptersLeft;
    private boolean free;

    public LotOrderPresenterImpl(LotOrderView view) {
        this.view = view;
    }

    @Override
    public void initOrderInfo() {
        Intent intent = view.getHostActivity().getIntent();
        bookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        chapterName = intent.getStringExtra(EXTRA_CHAPTER_NAME);
        // Missing extras read as 0 and false; a chaptersLeft of 0 makes initChapterOptions show
        // that nothing is left to order.
        price = intent.getIntExtra(EXTRA_PRICE, 0);
        chaptersLeft = intent.getIntExtra(EXTRA_CHAPTERS_LEFT, 0);
        free = intent.getBooleanExtra(EXTRA_FREE, false);
        // A missing book name shows as 《null》.
        view.setOrderInfo(new StyledText("《" + bookName + "》"),
                new StyledText("从 ").append(chapterName, HIGHLIGHT).append(" 开始订购"),
                new StyledText("单价：").append(String.valueOf(price), HIGHLIGHT).append(" 看点/章"));
    }

    @Override
    public void initOrderText() {
        view.setMaxOrderChapterNum("后" + chaptersLeft + "章", chaptersLeft);
        if (free) {
            view.setFreeShowStatus(new StyledText("限时免费").append("，订购不花费看点", HIGHLIGHT));
        }
    }

    @Override
    public void initChapterOptions() {
        // Zero or fewer chapters left shows the continue-reading state; the option buttons are
        // then left as they were.
        if (chaptersLeft <= 0) {
            view.setNoLotOrderChapter("继续阅读", "《" + bookName + "》已没有可订购的章节");
            return;
        }
        view.setLotOrder10And20ChapterStatus(View.VISIBLE);
        view.setLotOrder100ChapterStatus(View.VISIBLE);
    }

    @Override
    public void cancelOrder() {
        view.getHostActivity().setResult(Activity.RESULT_CANCELED);
        view.finish();
    }

    @Override
    public void resumeOrder() {
        // Rereads the intent first, since the other two steps use the fields it sets.
        initOrderInfo();
        initOrderText();
        initChapterOptions();
    }

    /** The count never passes the chapters left, so the 10 and 20 options stay offered. */
    @Override
    public void orderChapters(int count) {
        // Capped at the chapters left: asking for 100 with 37 left returns 37.
        result.putExtra(EXTRA_ORDER_COUNT, Math.min(count, chaptersLeft));
        // Sets the result without finishing, unlike cancelOrder.
        view.getHostActivity().setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void setOrderCount(String count) {
        // A string that isn't a whole number throws NumberFormatException.
        orderChapters(Integer.parseInt(count));
    }
}
