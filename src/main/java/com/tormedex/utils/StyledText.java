package com.tormedex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text with coloured runs, for a TextView.
 */
public class StyledText extends SpannableStringBuilder {

    public StyledText(CharSequence text) {
        super(text);
    }

    /**
     * Returns this type so the coloured overload stays chainable.
     */
    @Override
    public StyledText append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Appends text drawn in the given colour.
     */
    public StyledText append(CharSequence text, int color) {
        // The run starts where the text ended: appending "第一章" to "从 " colours 2 to 5.
        int start = length();
        append(text);
        // Exclusive at both ends so later appends don't take the colour; empty text throws, since
        // such spans can't be empty.
        setSpan(new ForegroundColorSpan(color), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
