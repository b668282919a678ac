/*
 * Launches the bulk chapter order screen with intent extras for book name, starting chapter, unit
 * price, chapters left and a free flag, then checks the texts and visibility it shows and the
 * result it finishes with. Ordering finishes with RESULT_OK and the chosen chapter count in the
 * result intent; every other way out finishes with RESULT_CANCELED. setup runs the activity
 * through create, start and resume before any check.
 */
package com.tormedex.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ishugui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import presenters.LotOrderPresenterImpl;

@RunWith(RobolectricTestRunner.class)
public class CmLotOrderActivityTest {

    private static CmLotOrderActivity start(int chaptersLeft, boolean free) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmLotOrderActivity.class)
                .putExtra(LotOrderPresenterImpl.EXTRA_BOOK_NAME, "山河")
                .putExtra(LotOrderPresenterImpl.EXTRA_CHAPTER_NAME, "第十章")
                .putExtra(LotOrderPresenterImpl.EXTRA_PRICE, 5)
                .putExtra(LotOrderPresenterImpl.EXTRA_CHAPTERS_LEFT, chaptersLeft)
                .putExtra(LotOrderPresenterImpl.EXTRA_FREE, free);
        return Robolectric.buildActivity(CmLotOrderActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * An optionId of 0 keeps the preselected option; a missing count extra reads as -1, which
     * fails the callers' checks.
     */
    private static int orderWith(int optionId, int chaptersLeft) {
        CmLotOrderActivity activity = start(chaptersLeft, false);
        if (optionId != 0) {
            activity.findViewById(optionId).performClick();
        }
        activity.findViewById(R.id.button_order).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getIntExtra(LotOrderPresenterImpl.EXTRA_ORDER_COUNT, -1);
    }

    @Test
    public void manyChaptersShowAllOptions() {
        // With 57 chapters left every option row and the 10-chapter discount corner are visible,
        // and the 10-chapter option starts selected.
        CmLotOrderActivity activity = start(57, false);
        assertEquals("《山河》", text(activity, R.id.textview_pay_bookname));
        assertEquals("从 第十章 开始订购", text(activity, R.id.textview_pay_from_chapter));
        assertEquals("单价：5 看点/章", text(activity, R.id.textview_pay_book_price));
        // The rest-of-book label shows the actual count left, here 57.
        assertEquals("后57章", text(activity, R.id.textview_show_downloadnum));
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayout_lot_download));
        assertEquals(View.VISIBLE, visibility(activity, R.id.textview_corner_10_rate));
        assertTrue(activity.findViewById(R.id.relativeL_10_Chapter).isSelected());
    }

    @Test
    public void fewChaptersOrderTheCheckedOptionCappedAtTheRest() {
        CmLotOrderActivity activity = start(15, false);
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayout_lot_download));
        assertTrue(((RadioButton) activity.findViewById(R.id.radiobutton_10_sw)).isChecked());
        assertEquals("后15章", text(activity, R.id.textview_show_downloadnum));
        // With 15 left the default 10-chapter option orders 10; with only 6 left the same option
        // is capped to 6.
        assertEquals(10, orderWith(0, 15));
        assertEquals(6, orderWith(0, 6));
    }

    @Test
    public void freeOrderShowsFreeText() {
        CmLotOrderActivity activity = start(30, true);
        // The free flag replaces the unit price text and hides both discount corners.
        assertEquals("限时免费，订购不花费看点", text(activity, R.id.textview_pay_book_price));
        assertEquals(View.GONE, visibility(activity, R.id.textview_corner_10_rate));
        assertEquals(View.GONE, visibility(activity, R.id.textview_corner_100_rate));
    }

    @Test
    public void nothingLeftTurnsButtonIntoContinueReading() {
        // With no chapters left the button text changes and the 100-chapter row is hidden.
        CmLotOrderActivity activity = start(0, false);
        assertEquals("继续阅读", text(activity, R.id.button_order));
        assertEquals(View.GONE, visibility(activity, R.id.linearLayout_lot_100_download));
        activity.findViewById(R.id.button_order).performClick();
        assertTrue(activity.isFinishing());
        // Pressing the button then finishes with RESULT_CANCELED, not an order.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachOptionOrdersItsCount() {
        assertEquals(10, orderWith(R.id.relativeL_10_Chapter, 57));
        assertEquals(20, orderWith(R.id.relativeL_20_Chapter, 57));
        // The 100-chapter option orders all that is left, 57 here, rather than 100.
        assertEquals(57, orderWith(R.id.relativeL_100_Chapter, 57));
    }

    @Test
    public void closeOutsideTapAndBackCancel() {
        // 0 stands for the back key; the close icon and a tap on the root layout are the other two
        // exits.
        for (int id : new int[]{R.id.imageview_close, R.id.layout_root, 0}) {
            CmLotOrderActivity activity = start(57, false);
            activity.findViewById(R.id.relativeL_20_Chapter).performClick();
            if (id == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(id).performClick();
            }
            assertTrue(activity.isFinishing());
            // Each exit cancels even after the 20-chapter option was picked.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
