/*
 * Gathers the reader's layout sizes, each passed through DensityUtil.dp from a dp value, plus
 * three fixed ARGB colors. Final fields are set once. The non-final insets, margins and spacing
 * start at phone defaults and are adjusted when ScreenUtil reports a pad, using the navigation bar
 * height and the view's orientation.
 */
package com.tormedex.reader.model;

import android.content.Context;

/**
 * 尺寸与颜色配置，尺寸均按屏幕密度换算。
 */
public class DimenConfig {


    // 页面内边距
    public final float paddingSmall;
    public final float paddingLarge;

    public float strokeWidth;
    public float topInset;
    public float lineSpacing;

    // 选择手柄
    public final float handleWidth;
    public final float handleHeight;

    // Pad 内边距
    public float statusBarOffset;
    public float bottomInset;
    public float minMarginH;        // 左右最小边距
    public float minMarginV;        // 上下最小边距

    public boolean isPortrait;

    // 线条与描边
    public final float hairline;

    // 选择状态
    public final float dotSize;
    public final float iconSize;

    // UI 组件
    public final float shadowRadius;
    public final float thinLine;
    public final float borderWidth;

    // ===== 颜色常量 =====
    public final int highlightColor;
    public final int selectionColor;

    public final int cursorColor;

    /**
     * Only the width-to-height comparison is used from the view size, and equal sides take the
     * portrait branch.
     */
    public DimenConfig(Context context, int viewWidth, int viewHeight) {
        // 页面内边距
        this.paddingSmall = util.DensityUtil.dp(context, 12.0f);
        this.paddingLarge = util.DensityUtil.dp(context, 13.0f);
        this.strokeWidth = util.DensityUtil.dp(context, 1.5f);
        this.topInset = util.DensityUtil.dp(context, 20);
        this.lineSpacing = util.DensityUtil.dp(context, 10);

        // 选择手柄
        this.handleWidth = util.DensityUtil.dp(context, 40.0f);
        this.handleHeight = util.DensityUtil.dp(context, 40.0f);

        // 非 Pad 的默认值
        this.statusBarOffset = util.DensityUtil.dp(context, 30);
        this.bottomInset = util.DensityUtil.dp(context, 40);
        this.minMarginH =util.DensityUtil.dp(context, 16);
        this.minMarginV = util.DensityUtil.dp(context, 16);

        // On other devices, isPortrait stays false whatever the orientation.
        if (util.ScreenUtil.isPad(context)) {
            int margin = util.ScreenUtil.getNavBarHeight(context);
            if (viewWidth > viewHeight) { // 横屏
                // Landscape only raises the horizontal and vertical minimum margins to at least
                // the nav bar height.
                minMarginH = Math.max(minMarginH, margin);
                minMarginV = Math.max(minMarginV, margin);
            } else {
                isPortrait = true;
                // Portrait moves the status bar offset down by the full nav bar height, and sets
                // topInset to that height even when it is below the 20dp default.
                statusBarOffset += margin;
                bottomInset = Math.max(bottomInset, margin);
                topInset = margin;
                // Derived from the final bottomInset; for example, a bottomInset of 120 px gives a
                // lineSpacing of 40 px.
                lineSpacing = bottomInset / 3.f;
            }
        }

        // 线条与描边
        this.hairline = util.DensityUtil.dp(context, 1.0f);

        // 选择状态
        this.dotSize = util.DensityUtil.dp(context, 20.0f);
        this.iconSize = util.DensityUtil.dp(context, 9.0f);

        // UI 组件
        this.shadowRadius = util.DensityUtil.dp(context, 5.0f);
        this.thinLine = util.DensityUtil.dp(context, 0.5f);
        this.borderWidth = util.DensityUtil.dp(context, 1.0f);

        this.highlightColor = 0x500058BF;
        this.selectionColor = 0xFF1379D6;
        this.cursorColor = 0xFF3EB0FF;
    }
}
