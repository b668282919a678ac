package com.tormedex.reader.model;

import android.content.Context;
import android.util.TypedValue;

/**
 * 字号换算。
 */
public class TextSizeUtil {

    /**
     * The size in pixels of a text size in sp.
     */
    public static float getSize(Context context, int size) {
        // Follows the user's font scale: 18 sp at density 2 and font scale 1 is 36 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }
}
