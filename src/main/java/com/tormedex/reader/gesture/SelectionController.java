/*
 * Turns touch gestures delivered by ReaderView into a character selection, paints it, and opens a
 * SelectionPopup when a selection is finished. A long press selects one character and makes it the
 * anchor. Drag or move events then ask ReaderView for the characters between the anchor and the
 * finger and put them in selectedChars, and updateHandles moves both handles to the first and last
 * entry and requests a redraw. Touching a handle later makes the opposite handle's character the
 * anchor, so only the touched end moves. On long-press end or touch up, the handle characters go
 * to ReaderView.selectRange and the popup is shown for the result.
 */
package com.tormedex.reader.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tormedex.reader.model.DimenConfig;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.TextChar;
import com.tormedex.reader.widget.ReaderView;
import com.tormedex.reader.widget.SelectionPopup;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectionController - 文本选择控制器
 * 管理文本选择的核心逻辑，包括选择、高亮、手柄拖拽
 */
public class SelectionController {

    private ReaderView readerView;

    // 选中的TextChar列表
    private ArrayList<TextChar> selectedChars;

    // 选择手柄（起始和结束）
    private SelectionHandle startHandle;
    private SelectionHandle endHandle;

    // 手柄画笔
    private Paint selectionPaint;
    // 选中区域画笔
    private Paint highlightPaint;

    // 选择弹窗 - 延迟初始化
    private SelectionPopup popupWindow;
    private Vibrator vibrator;

    /**
     * Cleared by onLongPress and set by onDragSelect. onLongPressEnd grows the selection to the
     * whole line only while this is still false, that is, when no drag event arrived after the
     * press.
     */
    private boolean dragging;
    /**
     * One dp converted to pixels by DensityUtil and handed to both handles.
     */
    private int oneDp;

    // 拖拽手柄时固定不动的另一端字符
    private TextChar anchorChar;


    public SelectionController(ReaderView readerView) {
        this.readerView = readerView;
        // getSystemService can return null, so onLongPress checks vibrator before using it.
        this.vibrator = (Vibrator) readerView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        this.selectedChars = new ArrayList<>();

        oneDp = DensityUtil.dp(readerView.getContext(), 1);
        this.startHandle = new SelectionHandle(oneDp, true);
        this.endHandle = new SelectionHandle(oneDp, false);

        // Only highlightColor and selectionColor are read from this config here.
        DimenConfig dimenConfig = new DimenConfig(readerView.getContext(), readerView.getViewWidth(), readerView.getViewHeight());
        // 手柄画笔
        this.selectionPaint = new Paint();
        selectionPaint.setColor(dimenConfig.selectionColor);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Paint.Style.FILL);

        // 高亮区域画笔
        this.highlightPaint = new Paint();
        highlightPaint.setColor(dimenConfig.highlightColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制选中区域
     */
    public void drawSelection(Canvas canvas) {
        // With nothing selected, neither the highlight nor the handles are drawn.
        if (selectedChars.size() <= 0) {
            return;
        }

        // 绘制字符选中（已选字符用高亮）
        for (TextChar textChar : selectedChars) {
            // Characters of type 8 or 11 stay in the selection and still count for the handles,
            // but they get no highlight rectangle.
            if ((textChar.type == 8 || textChar.type == 11)) {
                continue;
            }
            RectF rect = new RectF();
            rect.left = textChar.bounds.left;
            rect.right = textChar.bounds.right;
            rect.top = textChar.bounds.top;
            // The bottom is top plus the char's height field, not bounds.bottom; onSingleTap
            // builds its image rectangle the same way.
            rect.bottom = textChar.bounds.top + textChar.height;
            canvas.drawRect(rect, highlightPaint);
        }

        startHandle.draw(canvas, selectionPaint);
        endHandle.draw(canvas, selectionPaint);

    }

    /**
     * 处理长按事件 - 开始选择
     *
     * @param e 触摸事件
     * @param x X坐标
     * @param y Y坐标
     */
    public void onLongPress(MotionEvent e, int x, int y) {
        // Reset here so that onLongPressEnd can tell whether a drag followed this press.
        dragging = false;
        if(isPopupShowing()){
            dismissPopup();
        }

        // Off the first page, a long press only clears any selection.
        boolean selectionAllowed = readerView.isFirstPage();
        if (selectionAllowed) {
            TextChar character = readerView.getCharAt(x, y);
            if (character != null) {
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
                // selectSingle also sets anchorChar, so the drag events that follow extend the
                // selection from this character.
                selectSingle(character);
            }
        } else {
            clearSelection();
        }
    }

    public void onDragSelect(MotionEvent event, int x, int y) {
        dragging = true;
        boolean selectionAllowed = readerView.isFirstPage();
        if (!selectionAllowed) {
            return;
        }
        // Without an anchor, for example when the press hit no character, drag events change
        // nothing.
        if (anchorChar != null) {
            // 已按住手柄，扩展选择范围 - 计算从起始到当前的范围
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            // The range end is taken from the event's own coordinates, not from the x and y
            // arguments.
            List<TextChar> characters = readerView.getCharsInRange(anchorChar, curX, curY);
            if (characters != null) {
                // 更新选中范围
                selectRange(characters);
            }
        }
    }

    /**
     * 处理长按结束事件 - 跨行选中
     */
    public void onLongPressEnd(MotionEvent e, int x, int y) {
        boolean selectionAllowed = readerView.isFirstPage();
        if (!selectionAllowed) {
            Toast.makeText(readerView.getContext(), "该模式下不支持长按操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // Zero when the long press hit no character.
        int count = getSelectionCount();
        if (count == 0) {
            return;
        }

        TextChar textChar = getStartChar();
        if (textChar != null) {
            // 已选中起始字符，尝试跨行选中
            if (!dragging) {
                // A press released without dragging selects the whole line that holds the pressed
                // character.
                List<TextChar> characters = readerView.getCharsInLine(textChar);
                if (characters != null) {
                    selectRange(characters);
                }
            }
        }

        // Read again because selectRange may have moved the handles, or emptied them if the line
        // held only blanks.
        TextChar start = getStartChar();
        TextChar end = getEndChar();
        if (start == null || end == null) {
            return;
        }

        // A non-null DzSelection from ReaderView is preferred; otherwise the popup is built from
        // the two handle characters.
        DzSelection dzSelection = readerView.selectRange(start, end);
        if (dzSelection != null) {
            getPopup().showForSelection(dzSelection);
        } else {
            getPopup().showForChars(start, end);
        }
    }


    /**
     * 处理触摸按下事件
     *
     * @param e 触摸事件
     * @param x X坐标
     * @param y Y坐标
     * @return 是否处理了该事件
     */
    public boolean onTouchDown(MotionEvent e, int x, int y) {
        if(isPopupShowing()){
            dismissPopup();
        }
        // 检查是否按下了选择手柄
        findCharAt(x, y);
        // findCharAt above sets anchorChar as a side effect: a hit on the start handle anchors the
        // end character, a hit on the end handle anchors the start, and a miss clears it. The
        // result is true when a handle was hit or a selection exists, so a press beside an
        // existing selection is consumed.
        boolean handled = true;
        if(anchorChar !=null) {
            handled = true;
        } else if(getSelectionCount() != 0){
            handled = true;
        } else {
            handled = false;
        }
        return handled;

    }

    /**
     * 处理触摸移动事件
     *
     * @param e 触摸事件
     * @param x X坐标
     * @param y Y坐标
     * @return 是否处理了该事件
     */
    public boolean onTouchMove(MotionEvent e, int x, int y) {
        boolean handled = true;
        // Same range update as onDragSelect, but with no first-page check, and dragging is left
        // unchanged.
        if (anchorChar != null) {
            // 已按住手柄，扩展选择范围 - 计算从起始到当前的范围
            int curX = (int) e.getX();
            int curY = (int) e.getY();
            List<TextChar> characters = readerView.getCharsInRange(anchorChar, curX, curY);
            if (characters != null) {
                // 更新选中范围
                selectRange(characters);
            }

        } else if(getSelectionCount() == 0){
            // False only with neither an anchor nor a selection; while text is selected, moves are
            // consumed even off the handles.
            handled = false;
        }
        return handled;
    }

    /**
     * 处理触摸抬起事件
     *
     * @param e 触摸事件
     * @param x X坐标
     * @param y Y坐标
     * @return 是否处理了该事件
     */
    public boolean onTouchUp(MotionEvent e, int x, int y) {
        boolean handled = true;
        if (anchorChar != null) {
            // 已按住手柄，完成范围选择

            TextChar start = getStartChar();
            TextChar end = getEndChar();
            if (start == null || end == null) {
                // A missing end, for example after selectRange stripped every character, drops the
                // selection instead of showing a popup.
                clearSelection();
            } else {
                DzSelection dzSelection = readerView.selectRange(start, end);
                if (dzSelection != null) {
                    getPopup().showForSelection(dzSelection);
                } else {
                    getPopup().showForChars(start, end);
                }
            }
            // The anchor is dropped once the drag ends, so the next gesture must hit a handle
            // again to resize.
            clearAnchor();
        } else if(getSelectionCount() != 0){
            // Lifting a finger that did not start on a handle while text is selected clears the
            // selection.
            clearSelection();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 处理单击事件
     *
     * @param e 触摸事件
     * @param x X坐标
     * @param y Y坐标
     * @return 是否处理了该事件
     */
    public boolean onSingleTap(MotionEvent e, int x, int y) {
        // 有选中 → 点击空白取消，消费事件
        if (hasSelection()) {
            // A tap clears any open popup or selected text, and the tap goes no further.
            clearSelection();
            return true;
        }
        // 无选中 → 检测点击位置，未处理时 return false
        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        TextChar hitChar = readerView.getCharAt(touchX, touchY);
        // Taps off the first page or on no character return false for the caller to handle.
        if (hitChar != null && readerView.isFirstPage()) {
            // Type 8 characters go to the reader listener with their imagePath and a rectangle
            // built like the highlight in drawSelection.
            if (hitChar.type == 8) {
                // 图片点击，通知监听器并消费事件
                RectF rectF = new RectF();
                rectF.left = hitChar.bounds.left;
                rectF.right = hitChar.bounds.right;
                rectF.top = hitChar.bounds.top;
                rectF.bottom = hitChar.bounds.top + hitChar.height;
                readerView.getReaderListener().onImageAreaClick(hitChar.imagePath, rectF);
            }else if (hitChar.selectable) {
                // 正文点击，选中单个词
                DzSelection dzSelection = readerView.selectWord(hitChar);
                // Word selection stays inside ReaderView and does not fill selectedChars; the next
                // tap still sees it through isPopupShowing.
                if(dzSelection!= null){
                    getPopup().showForSelection(dzSelection);
                } else {
                    return false;
                }

            } else {
                //不可选字符 return false
                return false;
            }
        } else {
            //空白 return false
            return false;
        }
        return true;
    }

    public boolean isPopupShowing() {
        // False before the first getPopup call, since the popup is created lazily.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if(popupWindow != null ){
            popupWindow.dismiss();
        }
    }

    /**
     * 清除选择
     */
    public synchronized void clearSelection() {
        if (isPopupShowing()) {
            dismissPopup();
        }
        // anchorChar is left as it is; clearAnchor or the next findCharAt resets it.
        selectedChars.clear();
        updateHandles();
    }

    /**
     * 选中单个字符(长按)
     *
     * @param textChar 字符
     */
    private synchronized void selectSingle(TextChar textChar) {
        // A null character is ignored and the current selection is kept.
        if (textChar != null) {
            selectedChars.clear();
            selectedChars.add(textChar);
            anchorChar = textChar;
            updateHandles();
        }
    }

    /**
     * 选中范围（长按后，移动手柄时）
     *
     * @param characters 字符列表
     */
    public synchronized void selectRange(List<TextChar> characters) {
        // Leading blanks are removed from the caller's list itself, so that list must be mutable;
        // trailing blanks stay. For example, space, full-width space, 'A', space becomes 'A',
        // space. A list of only blanks leaves the selection empty and both handles null.
        selectedChars.clear();

        // 去掉开头的空白字符
        TextChar c = characters.size() > 0 ? characters.get(0) : null;
        while (c != null) {
            if (c.isBlank()) {
                characters.remove(c);
                c = characters.size() > 0 ? characters.get(0) : null;
            }else{
                break;
            }
        }

        selectedChars.addAll(characters);
        updateHandles();
    }

    /**
     * 感知按下位置，是否按在了抓柄上
     *
     * @param x X坐标
     * @param y Y坐标
     */
    public TextChar findCharAt(int x, int y) {
        // The start handle is tested first, so where both handles overlap, the touch anchors at
        // the end character.
        if (startHandle.hitTest(x, y)) {
            anchorChar = endHandle.getChar();
        } else if (endHandle.hitTest(x, y)) {
            anchorChar = startHandle.getChar();
        } else {
            anchorChar = null;
        }
        return anchorChar;
    }

    public void clearAnchor() {
        anchorChar = null;
    }

    public int getSelectionCount() {
        return selectedChars.size();
    }

    public TextChar getStartChar() {
        return startHandle.getChar();
    }

    public TextChar getEndChar() {
        return endHandle.getChar();
    }

    /**
     * 更新手柄，然后刷新屏幕
     */
    public void updateHandles() {
        // The first entry becomes the start handle and the last becomes the end handle, so the
        // list order from ReaderView decides which handle is which.
        if (selectedChars.size() > 0) {
            startHandle.setChar(selectedChars.get(0));
            endHandle.setChar(selectedChars.get(selectedChars.size() - 1));
        } else {
            startHandle.setChar(null);
            endHandle.setChar(null);
        }
        readerView.postInvalidate();
    }

    /**
     * 获取选中的字符列表
     *
     * @return 字符列表
     */
    public List<TextChar> getSelectedChars() {
        // Returns the live list, so callers see later changes and can alter the selection.
        return selectedChars;
    }

    /**
     * 获取或创建选择弹窗
     */
    public SelectionPopup getPopup() {
        if (popupWindow == null) {
            popupWindow = new SelectionPopup(readerView);
        }
        return popupWindow;
    }

    /**
     * 是否有选中状态（弹窗显示或有选中文本）
     */
    public boolean hasSelection() {
        return isPopupShowing() || getSelectionCount() > 0;
    }
}
