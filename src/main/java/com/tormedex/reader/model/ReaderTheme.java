/*
 * Holds the background and text colors for one theme index, plus a lazily decoded background
 * bitmap. create stores the index and then calls loadColors. loadColors resolves the color
 * resources for that index and derives the copy, translucent and hint colors from the text color.
 * getBackground decodes a bitmap only for theme 1 and caches it in the public field.
 */
package com.tormedex.reader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import res.R2;

/**
 * 阅读主题：背景色与文字颜色，不持有 Context。
 */
public class ReaderTheme {


    public int bgColor;
    public int textColor;
    public int textColorCopy; // 与 textColor 相同
    public int translucentColor; // 半透明文字颜色
    public int hintColor;         // 与 translucentColor 相同

    public int themeIndex;

    public Bitmap background;

    private ReaderTheme(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public static ReaderTheme create(Context context, int themeIndex) {
        ReaderTheme theme = new ReaderTheme(themeIndex);
        theme.loadColors(context);
        return theme;
    }

    public Bitmap getBackground(Context context, int ignoredWidth, int ignoredHeight) {
        // Decoded once and then cached; for every other index the method returns whatever
        // background already holds, which is null unless it was assigned elsewhere.
        if (background == null && themeIndex == 1) {
            background = BitmapFactory.decodeResource(context.getResources(), R2.drawable.reader_bg_1);
        }
        return background;
    }

    /**
     * 加载主题颜色
     */
    public void loadColors(Context context) {

        try {
            // Indices 0 to 3 have their own resource pair; any other value, negative ones
            // included, uses the bg4 and text4 resources.
            switch (themeIndex) {
                case 0:
                    bgColor = resolveColor(context, R2.color.reader_color_bg0);
                    textColor = resolveColor(context, R2.color.reader_color_text0);
                    break;
                case 1:
                    bgColor = resolveColor(context, R2.color.reader_color_bg1);
                    textColor = resolveColor(context, R2.color.reader_color_text1);
                    break;
                case 2:
                    bgColor = resolveColor(context, R2.color.reader_color_bg2);
                    textColor = resolveColor(context, R2.color.reader_color_text2);
                    break;
                case 3:
                    bgColor = resolveColor(context, R2.color.reader_color_bg3);
                    textColor = resolveColor(context, R2.color.reader_color_text3);
                    break;
                default:
                    bgColor = resolveColor(context, R2.color.reader_color_bg4);
                    textColor = resolveColor(context, R2.color.reader_color_text4);
                    break;
            }
        } catch (Exception ignore) {
            // If resolving either color throws, both take fixed values, so a theme never ends up
            // with one color from resources and one from here.
            bgColor = 0xFFCCE8CF;
            textColor = 0xFF2E2E2E;
        }

        textColorCopy = textColor;
        int alpha = 0x80;
        // Keeps the RGB bits of textColor and sets the alpha to 0x80; for example, 0xFF2E2E2E
        // becomes 0x802E2E2E.
        translucentColor = (alpha << 24) | (textColor & 0x00FFFFFF);
        hintColor = translucentColor;
    }

    public static final int resolveColor(Context context, int colorId) {
        // Context.getColor exists from API 23; older versions use the deprecated
        // Resources.getColor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(colorId)
                : context.getResources().getColor(colorId);
    }

    public String getThemeKey() {
        // The index as a string, for example "2" for theme 2.
        return "" + themeIndex;
    }
}
