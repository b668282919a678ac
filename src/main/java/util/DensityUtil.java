/*
 * Converts a dp value to whole pixels for the context's display density.
 */
package util;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // The added 0.5 rounds instead of truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }
}
