/*
 * Derives the rendering metrics of a text style from a text size resource and a style type. create
 * stores the type first because applySize switches on it. applySize looks up the size through
 * TextSizeUtil and scales every other metric from that size.
 */
package com.tormedex.reader.model;

import android.content.Context;

/**
 * 文字样式：字号、行高、字间距、段间距、缩进等渲染参数，
 * 由字号资源和样式类型共同决定。
 */
public class TextStyle {


    public int styleType;
    public int sizeRes;

    public float textSize;
    public float lineHeight;
    public float letterSpacing;
    public float paragraphSpacing;
    public float indent;
    public float shadowOffset;

    private TextStyle(int styleType) {
        this.styleType = styleType;
    }

    public static TextStyle create(Context context, int sizeRes, int styleType) {
        TextStyle textStyle = new TextStyle(styleType);
        textStyle.applySize(context, sizeRes);
        return textStyle;
    }

    public void applySize(Context context, int sizeRes) {
        this.sizeRes = sizeRes;
        // 按字号资源取字号
        this.textSize = TextSizeUtil.getSize(context, sizeRes);
        // Line height and letter spacing are the same for every type, while paragraph spacing and
        // indent grow from type 0 to type 3. For example, a textSize of 40 gives an indent of 32
        // for type 0 and 48 for type 3. Unknown types get type 3's values.
        switch (styleType) {
            case 0:
                this.lineHeight = textSize * 1.1f;
                this.letterSpacing = textSize * 0.01f;
                this.paragraphSpacing = textSize * 0.4f;
                this.indent = textSize * 0.8f;
                // Only type 0 has no shadow offset; the other types use a fixed 2 that does not
                // scale with size.
                this.shadowOffset = 0;
                break;
            case 1:
                this.lineHeight = textSize * 1.1f;
                this.letterSpacing = textSize * 0.01f;
                this.paragraphSpacing = textSize * 0.5f;
                this.indent = textSize * 0.9f;
                this.shadowOffset = 2;
                break;
            case 2:
                this.lineHeight = textSize * 1.1f;
                this.letterSpacing = textSize * 0.01f;
                this.paragraphSpacing = textSize * 0.6f;
                this.indent = textSize * 1.0f;
                this.shadowOffset = 2;
                break;
            case 3:
            default:
                this.lineHeight = textSize * 1.1f;
                this.letterSpacing = textSize * 0.01f;
                this.paragraphSpacing = textSize * 0.8f;
                this.indent = textSize * 1.2f;
                this.shadowOffset = 2;
                break;
        }
    }

    public String getKey() {
        // Joins the resource id and the type with a dash, so styles that differ in either get
        // distinct keys.
        return sizeRes + "-" + styleType;
    }
}
