/*
 * Paints a rounded box behind the layout's children, with a triangular arrow centred on its width.
 * It shifts the padding by the arrow's size so the children stay inside the box rather than over
 * the arrow.
 */
package com.tormedex.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import util.DensityUtil;

/**
 * The selection popup's bubble: a rounded box with an arrow at its top pointing up, or at its
 * bottom pointing down.
 */
public class BubbleLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final RectF box = new RectF();
    private final int arrowSize;
    private final int basePaddingTop;
    private final int basePaddingBottom;
    private boolean arrowDown;

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this the bubble would not paint.
        setWillNotDraw(false);
        paint.setColor(0xEE333333);
        arrowSize = DensityUtil.dp(context, 8);
        // The padding from the layout's attributes is kept, so repeated setArrowDown calls add the
        // arrow's size once rather than each time.
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        setArrowDown(false);
    }

    public void setArrowDown(boolean arrowDown) {
        this.arrowDown = arrowDown;
        setPadding(getPaddingLeft(), basePaddingTop + (arrowDown ? 0 : arrowSize),
                getPaddingRight(), basePaddingBottom + (arrowDown ? arrowSize : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        box.set(0, arrowDown ? 0 : arrowSize, width, arrowDown ? height - arrowSize : height);
        canvas.drawRoundRect(box, arrowSize, arrowSize, paint);
        float tipY = arrowDown ? height : 0;
        float baseY = arrowDown ? box.bottom : box.top;
        arrowPath.reset();
        // The arrow's base is twice arrowSize wide: with a width of 200 and an arrowSize of 24, it
        // runs from 76 to 124 with the tip at 100.
        arrowPath.moveTo(width / 2 - arrowSize, baseY);
        arrowPath.lineTo(width / 2, tipY);
        arrowPath.lineTo(width / 2 + arrowSize, baseY);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
        // Children draw afterwards in dispatchDraw, so they sit over the bubble.
        super.onDraw(canvas);
    }
}
