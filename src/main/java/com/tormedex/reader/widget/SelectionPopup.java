/*
 * Popup bubble with line, share, copy and note buttons, shown next to selected text in the reader.
 * It has two modes: showForChars handles chars just chosen on the page (mode 1), and
 * showForSelection handles a stored DzSelection (mode 2). The mode sets the line button's label,
 * where a click takes its text and offsets from, and which action code goes to the listener. Each
 * show measures the bubble again, since hiding the share views changes its size, then places it
 * below the selection, above it, or at mid-height. A click dismisses the popup first and then
 * reports to the ReaderEventListener through onPopClick.
 */
package com.tormedex.reader.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.TextChar;

import res.R;
import listener.ReaderEventListener;

import java.util.List;

public class SelectionPopup extends PopupWindow implements View.OnClickListener {
    private ReaderView reader;
    /**
     * 1 after showForChars, 2 after showForSelection; read by onClick and notifyClick.
     */
    private int mode;
    /**
     * Measured bubble size, refreshed by measureView and read by positionPopup.
     */
    private int popupWidth;
    private int popupHeight;
    private TextView lineButton;
    private ImageView shareIcon;
    private TextView shareButton;
    private BubbleLinearLayout bubbleLayout;
    /**
     * Set only by showForSelection and read only for clicks in mode 2.
     */
    private DzSelection selection;

    /**
     * SelectionPopup
     *
     * @param reader reader view
     */
    public SelectionPopup(ReaderView reader) {
        super(reader.getContext());
        this.reader = reader;

        bubbleLayout = (BubbleLinearLayout)
                LayoutInflater.from(reader.getContext()).inflate(R.layout.pop_select, null);
        measureView(bubbleLayout);
        setContentView(bubbleLayout);
        // A fully transparent ColorDrawable leaves only the bubble layout visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        lineButton = bubbleLayout.findViewById(R.id.textView_line);
        shareButton = bubbleLayout.findViewById(R.id.textView_share);
        shareIcon = bubbleLayout.findViewById(R.id.imageView_share);


        lineButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        View copyButton = bubbleLayout.findViewById(R.id.textView_copy);
        copyButton.setOnClickListener(this);
        View noteButton = bubbleLayout.findViewById(R.id.textView_note);
        noteButton.setOnClickListener(this);


    }

    /**
     * show char popupWindows
     *
     * @param start start
     * @param end end
     */
    public void showForChars(TextChar start, TextChar end) {
        // A showing popup is dismissed first so showAtLocation can place it again at the new
        // selection.
        if (isShowing()) {
            dismiss();
        }
        // The share views follow the listener's getShareSupport, and the bubble is measured again
        // either way because GONE views change its width.
        if (reader.getReaderListener().getShareSupport()) {
            shareIcon.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            measureView(bubbleLayout);
        } else {
            shareIcon.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            measureView(bubbleLayout);
        }

        updateButtonText(1);
        positionPopup(start, end);
    }

    /**
     * show selection
     *
     * @param selection selection
     */
    public void showForSelection(DzSelection selection) {
        this.selection = selection;
        if (isShowing()) {
            dismiss();
        }
        if (reader.getReaderListener().getShareSupport()) {
            shareIcon.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            measureView(bubbleLayout);
        } else {
            shareIcon.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            measureView(bubbleLayout);
        }

        updateButtonText(2);
        TextChar[] chars = reader.getSelectionChars(selection);
        // The first two entries are taken as the first and last char; positionPopup returns
        // without showing if either is null.
        positionPopup(chars[0], chars[1]);
    }

    private void measureView(View bubbleLayout) {
        if (null != bubbleLayout) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bubbleLayout.measure(w, h);
            // UNSPECIFIED specs give the bubble's natural size, not one limited by a parent.
            popupHeight = bubbleLayout.getMeasuredHeight();
            popupWidth = bubbleLayout.getMeasuredWidth();
        }
    }

    private void updateButtonText(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 2:
                // Mode 2 gets the clear label; any other mode gets the line label.
                lineButton.setText(reader.getContext().getResources().getString(R.string.reader_popup_menu_clear));
                break;
            default:
                lineButton.setText(reader.getContext().getResources().getString(R.string.reader_popup_menu_line));
                break;
        }
    }


    private void positionPopup(TextChar startTextChar, TextChar endTextChar) {


        if (startTextChar == null || endTextChar == null) {
            return;
        }
        int x;
        int y;

        // x centres the bubble: a view width of 1080 and a bubble width of 600 give x 240.
        x = (reader.getViewWidth() - popupWidth) / 2;
        // Opening below the end char needs 1.5 bubble heights of room; with view height 1920 and
        // bubble height 120, an end bottom of 1700 gives 1880, so it opens at y 1700 with
        // setArrowDown(false).
        if (endTextChar.bounds.bottom + popupHeight * 1.5F < reader.getViewHeight()) {
            bubbleLayout.setArrowDown(false);
            showAtLocation(reader.getMainView(), Gravity.NO_GRAVITY,
                    x, (int) endTextChar.bounds.bottom);
        } else if (startTextChar.bounds.top - popupHeight * 1.5F > 0) {
            // Otherwise it opens above the start char if 1.5 heights fit over it: a start top of
            // 1000 gives y 880, with the arrow pointing down at the text.
            bubbleLayout.setArrowDown(true);
            y = (int) (startTextChar.bounds.top - popupHeight);
            showAtLocation(reader.getMainView(), Gravity.NO_GRAVITY, x, y);
        } else {
            // With room on neither side, the bubble opens at half the view height.
            bubbleLayout.setArrowDown(false);
            showAtLocation(reader.getMainView(), Gravity.NO_GRAVITY, x, reader.getViewHeight() / 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before anything else, so the popup closes whichever button was hit, even when
        // nothing is reported.
        dismiss();

        int id = v.getId();
        if (mode == 1) {
            // Mode 1 takes the reader's current selection: the text is the chars joined in list
            // order, the note is empty, and the offsets come from the first and last char.
            List<TextChar> selectedChars = reader.getSelectedChars();
            if (selectedChars.size() == 0) {
                // With no selected chars nothing is reported and the page is not refreshed.
                return;
            }
            TextChar s = selectedChars.get(0);
            TextChar e = selectedChars.get(selectedChars.size() - 1);
            StringBuilder builder = new StringBuilder();
            for (TextChar c : selectedChars) {
                builder.append(c.character);
            }
            notifyClick(id, reader.getDocument(), builder.toString(), "", s.offset, e.offset);
            reader.refreshPage();
        } else {
            AkDocInfo docInfo = reader.getDocument();
            // Mode 2 needs both a document and the stored selection; with either missing nothing
            // is reported.
            if (docInfo == null || selection == null) {
                return;
            }

            notifyClick(id, docInfo, selection.text, selection.note, selection.startOffset, selection.endOffset);
        }
    }

    private void notifyClick(int id, AkDocInfo docInfo, String text, String note, long start, long end) {
        ReaderEventListener listener = reader.getReaderListener();

        // With no listener the click is dropped.
        if (listener != null) {
            if (id == R.id.textView_line) {
                // Action codes passed to onPopClick: line gives 1 in mode 1 and 5 otherwise, share
                // 2, copy 3, note 4; any other view id reports nothing.
                listener.onPopClick(
                        docInfo,
                        text,
                        note,
                        start,
                        end,
                        mode == 1
                                ? 1
                                : 5
                );
            } else if (id == R.id.textView_share) {
                listener.onPopClick(
                        docInfo,
                        text,
                        note,
                        start,
                        end,
                        2
                );
            } else if (id == R.id.textView_copy) {
                listener.onPopClick(
                        docInfo,
                        text,
                        note,
                        start,
                        end,
                        3
                );
            } else if (id == R.id.textView_note) {
                listener.onPopClick(
                        docInfo,
                        text,
                        note,
                        start,
                        end,
                        4
                );
            }
        }

    }

}
