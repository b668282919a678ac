package util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕信息。
 */
public class ScreenUtil {

    /**
     * A large or extra large screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits, because screenLayout also carries other flags that would upset
        // the comparison.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to xlarge, so this covers both large and xlarge.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The system navigation bar's height in pixels, 0 when the system has none.
     */
    public static int getNavBarHeight(Context context) {
        // Finds the platform dimen by name; getIdentifier returns 0 when the system defines none.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
