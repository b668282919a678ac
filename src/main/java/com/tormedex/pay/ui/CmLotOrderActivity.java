/*
 * Shows a batch chapter order dialog where the reader picks one of three chapter counts and then
 * confirms or cancels. The activity is the view side of LotOrderPresenterImpl. initData creates
 * the presenter with this activity, and the presenter writes back through the LotOrderView
 * callbacks such as setOrderInfo, setMaxOrderChapterNum and setNoLotOrderChapter. initData and
 * setListener use the views looked up in initView, so initView has to run first. The close icon, a
 * tap on the root layout, the back key and the order button while it shows the fixed label text
 * all end in cancelOrder. A confirmed order passes its count to the presenter and finishes the
 * activity.
 */
package com.tormedex.pay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.BaseActivity;
import com.tormedex.utils.EventTracker;
import com.tormedex.utils.StyledText;
import com.ishugui.R;
import com.iss.app.IssActivity;

import views.LotOrderView;

import presenters.LotOrderPresenter;
import presenters.LotOrderPresenterImpl;

public class CmLotOrderActivity extends BaseActivity implements View.OnClickListener, LotOrderView {

    public static final String TAG = "CmLotOrderActivity";

    /**
     * Each option is a container plus radio button pair. onClick checks one pair and clears the
     * other two, and the order branch acts on whichever radio is checked.
     */
    private RadioButton radiobutton_10_sw;
    private RadioButton radiobutton_20_sw;
    private RadioButton radiobutton_100_sw;
    /**
     * Only these containers get click listeners, not the radio buttons, so tapping a container is
     * what changes the choice.
     */
    private RelativeLayout relativeL_10_Chapter;
    private RelativeLayout relativeL_20_Chapter;
    private RelativeLayout relativeL_100_Chapter;
    /**
     * Rate badges on the three options, all hidden by setFreeShowStatus.
     */
    private TextView textview_corner_20_rate;
    private TextView textview_corner_10_rate;
    private TextView textview_corner_100_rate;
    private Button button_order;
    private ImageView img_close;
    private TextView textview_pay_bookname;    // 书名
    private TextView textview_pay_from_chapter;    // 订购到：第十章
    private TextView textview_pay_book_price;
    private LinearLayout linearLayout_lot_download;
    private LinearLayout linearLayout_lot_100_download;
    private TextView textview_lot_download_tips;
    /**
     * Its tag holds the count for the third option as a string; setMaxOrderChapterNum writes it
     * and the order branch parses it.
     */
    private TextView textview_show_downloadnum;
    /**
     * Null until initData runs; the listeners and lifecycle methods below call it.
     */
    private LotOrderPresenter cmLotOrderPresenter;

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks views up in this layout, so it has to be set first.
        setContentView(R.layout.dialog_cm_lotsize_download);
    }

    @Override
    protected boolean isCustomPv() {
        return true;
    }

    @Override
    protected void initView() {
        img_close = findViewById(R.id.imageview_close);
        textview_pay_bookname = findViewById(R.id.textview_pay_bookname);
        textview_pay_from_chapter = findViewById(R.id.textview_pay_from_chapter);
        textview_pay_book_price = findViewById(R.id.textview_pay_book_price);
        linearLayout_lot_download = findViewById(R.id.linearLayout_lot_download);
        linearLayout_lot_100_download = findViewById(R.id.linearLayout_lot_100_download);
        textview_lot_download_tips = findViewById(R.id.textview_lot_download_tips);

        textview_show_downloadnum = findViewById(R.id.textview_show_downloadnum);

        radiobutton_10_sw = findViewById(R.id.radiobutton_10_sw);
        radiobutton_20_sw = findViewById(R.id.radiobutton_20_sw);
        radiobutton_100_sw = findViewById(R.id.radiobutton_100_sw);
        relativeL_10_Chapter = findViewById(R.id.relativeL_10_Chapter);
        relativeL_20_Chapter = findViewById(R.id.relativeL_20_Chapter);
        relativeL_100_Chapter = findViewById(R.id.relativeL_100_Chapter);
        textview_corner_10_rate = findViewById(R.id.textview_corner_10_rate);
        textview_corner_20_rate = findViewById(R.id.textview_corner_20_rate);
        textview_corner_100_rate = findViewById(R.id.textview_corner_100_rate);
        button_order = findViewById(R.id.button_order);
    }

    @Override
    protected void initData() {
        // The presenter gets this activity as its view and answers through the setter callbacks
        // below.
        cmLotOrderPresenter = new LotOrderPresenterImpl(this);
        setSwipeBackEnable(false);

        // The 10 chapter option starts selected, so pressing order straight away orders 10
        // chapters.
        relativeL_10_Chapter.setSelected(true);
        radiobutton_10_sw.setChecked(true);
        // Presenter setup runs only after the default choice is in place. Any callbacks it makes
        // write into views found in initView.
        cmLotOrderPresenter.initOrderInfo();
        cmLotOrderPresenter.initOrderText();

        cmLotOrderPresenter.initChapterOptions();
    }

    @Override
    protected void setListener() {
        relativeL_10_Chapter.setOnClickListener(this);
        relativeL_20_Chapter.setOnClickListener(this);
        relativeL_100_Chapter.setOnClickListener(this);
        img_close.setOnClickListener(this);
        button_order.setOnClickListener(this);
        // The root layout gets its own listener because onClick has no branch for it; a tap there
        // cancels the order.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmLotOrderPresenter.cancelOrder();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the presenter is told to cancel.
        super.onBackPressed();
        cmLotOrderPresenter.cancelOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs the summary event and then calls resumeOrder on the presenter.
        EventTracker.onEvent(this, "cm_lot_order_sum");

        cmLotOrderPresenter.resumeOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This event is logged whenever the activity is destroyed, including after a confirmed
        // order has finished it.
        EventTracker.onEvent(this, "cm_lot_order_page_cancle");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The three container branches keep the choice exclusive by hand, setting both the
        // selected state and the checked state on all three pairs.
        if (id == R.id.relativeL_10_Chapter) {
            relativeL_20_Chapter.setSelected(false);
            radiobutton_20_sw.setChecked(false);
            relativeL_10_Chapter.setSelected(true);
            radiobutton_10_sw.setChecked(true);
            relativeL_100_Chapter.setSelected(false);
            radiobutton_100_sw.setChecked(false);

        } else if (id == R.id.relativeL_20_Chapter) {
            relativeL_20_Chapter.setSelected(true);
            radiobutton_20_sw.setChecked(true);
            relativeL_10_Chapter.setSelected(false);
            radiobutton_10_sw.setChecked(false);
            relativeL_100_Chapter.setSelected(false);
            radiobutton_100_sw.setChecked(false);

        } else if (id == R.id.relativeL_100_Chapter) {
            relativeL_20_Chapter.setSelected(false);
            radiobutton_20_sw.setChecked(false);
            relativeL_10_Chapter.setSelected(false);
            radiobutton_10_sw.setChecked(false);
            relativeL_100_Chapter.setSelected(true);
            radiobutton_100_sw.setChecked(true);

        } else if (id == R.id.imageview_close || (id == R.id.button_order && TextUtils.equals(button_order.getText().toString(), "继续阅读"))) {
            EventTracker.onEvent(this, "cm_lot_order_page_cancle");
            cmLotOrderPresenter.cancelOrder();

        } else if (id == R.id.button_order) {
            // The first checked radio wins. Each branch orders, records the count as text, closes
            // the dialog and logs which option was used.
            if (radiobutton_10_sw.isChecked()) {
                cmLotOrderPresenter.orderChapters(10);
                cmLotOrderPresenter.setOrderCount("10");
                finish();
                EventTracker.onEvent(this, "cm_lot_order_page_last_10");

            } else if (radiobutton_20_sw.isChecked()) {
                cmLotOrderPresenter.orderChapters(20);
                cmLotOrderPresenter.setOrderCount("20");
                finish();
                EventTracker.onEvent(this, "cm_lot_order_page_last_20");

            } else if (radiobutton_100_sw.isChecked()) {
                // The count comes from the tag set in setMaxOrderChapterNum; for example, a tag of
                // "57" orders 57 chapters. Here the count is recorded before ordering.
                String count = (String) textview_show_downloadnum.getTag();
                cmLotOrderPresenter.setOrderCount(count);
                cmLotOrderPresenter.orderChapters(Integer.parseInt(count));
                finish();
                EventTracker.onEvent(this, "cm_lot_order_page_last_100");
            }
        }
    }

    @Override
    public void setOrderInfo(StyledText bookNamestr, StyledText chaptStr, StyledText priceStr) {
        // Styled texts from the presenter go straight into the three header views.
        textview_pay_bookname.setText(bookNamestr);
        textview_pay_from_chapter.setText(chaptStr);
        textview_pay_book_price.setText(priceStr);
    }

    @Override
    public void setMaxOrderChapterNum(String chaptNumber, int lastChapterIndex) {
        // The shown label and the stored count are separate. chaptNumber is displayed, while
        // lastChapterIndex is kept as a string tag for the order branch.
        textview_show_downloadnum.setText(chaptNumber);
        textview_show_downloadnum.setTag(lastChapterIndex + "");
    }

    @Override
    public void setLotOrder100ChapterStatus(int visible) {
    }

    @Override
    public void setFreeShowStatus(StyledText result) {
        // Replaces the price text and hides all three rate badges.
        textview_pay_book_price.setText(result);
        textview_corner_10_rate.setVisibility(View.GONE);
        textview_corner_20_rate.setVisibility(View.GONE);
        textview_corner_100_rate.setVisibility(View.GONE);
    }

    @Override
    public void setNoLotOrderChapter(String time, String cmNumber) {
        // The given texts reuse the button and book name views. Because onClick compares the
        // button label with the fixed text, the label set here decides whether the button cancels
        // or orders. The chapter line, the price and both option groups are then hidden.
        button_order.setText(time);
        textview_pay_bookname.setText(cmNumber);

        textview_pay_from_chapter.setVisibility(View.GONE);
        textview_pay_book_price.setVisibility(View.GONE);

        linearLayout_lot_100_download.setVisibility(View.GONE);
        linearLayout_lot_download.setVisibility(View.GONE);
    }

    @Override
    public void setLotOrder10And20ChapterStatus(int visible) {
        // Only the 10 and 20 chapter group is toggled. The value goes straight to setVisibility,
        // so it should be View.VISIBLE, INVISIBLE or GONE.
        linearLayout_lot_download.setVisibility(visible);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public IssActivity getHostActivity() {
        // The activity itself is the host handed to the presenter.
        return this;
    }

}
