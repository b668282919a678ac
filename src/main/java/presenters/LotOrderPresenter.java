package presenters;

/**
 * Fills the bulk chapter order screen and takes the reader's choice.
 */
public interface LotOrderPresenter {

    /**
     * Must run before the other init steps, which read the fields it fills.
     */
    void initOrderInfo();

    void initOrderText();

    void initChapterOptions();

    /**
     * Ends the screen as cancelled.
     */
    void cancelOrder();

    void resumeOrder();

    /**
     * Hands the chosen chapter count back to the screen's caller.
     */
    void orderChapters(int count);

    void setOrderCount(String count);
}
