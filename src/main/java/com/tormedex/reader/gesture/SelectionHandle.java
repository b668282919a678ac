/*
 * Draws a selection handle as a bar 2 dp wide across the bound character's line height, plus a
 * round knob, and hit-tests presses against that knob; both do nothing until setChar gives a
 * character.
 */
package com.tormedex.reader.gesture;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormedex.reader.model.TextChar;

/**
 * 选择手柄：起始手柄是字符左边的竖线和上方的圆点，结束手柄是右边的竖线和下方的圆点。
 */
public class SelectionHandle {

    private final int oneDp;
    private final boolean isStart;
    private TextChar textChar;

    public SelectionHandle(int oneDp, boolean isStart) {
        this.oneDp = oneDp;
        this.isStart = isStart;
    }

    public TextChar getChar() {
        return textChar;
    }

    public void setChar(TextChar textChar) {
        this.textChar = textChar;
    }

    private float knobX() {
        return isStart ? textChar.bounds.left : textChar.bounds.right;
    }

    private float knobY() {
        // Example with oneDp 3, top 100 and height 60: a start knob sits at y 82 and an end knob
        // at y 178.
        return isStart ? textChar.bounds.top - 6 * oneDp : textChar.bounds.top + textChar.height + 6 * oneDp;
    }

    /**
     * A press within 20 dp of the knob hits the handle.
     */
    public boolean hitTest(int x, int y) {
        // The hit area is a square 40 dp on a side.
        return textChar != null && Math.abs(x - knobX()) <= 20 * oneDp && Math.abs(y - knobY()) <= 20 * oneDp;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (textChar == null) {
            return;
        }
        float x = knobX();
        canvas.drawRect(x - oneDp, textChar.bounds.top, x + oneDp, textChar.bounds.top + textChar.height, paint);
        canvas.drawCircle(x, knobY(), 6 * oneDp, paint);
    }
}
