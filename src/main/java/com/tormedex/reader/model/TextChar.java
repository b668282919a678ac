/*
 * Models one laid-out character or embedded item with its bounds, size, source offset, numeric
 * type and selectability, and answers classification and geometry questions about it. The
 * punctuation and blank tests look at the char value, and isPunctuationEnd also looks at type.
 * isBelow and isOutside compare the bounds with a rectangle or a point. createHandle builds
 * zero-size marker characters at a line's left edge.
 */
package com.tormedex.reader.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 字符模型
 */
public class TextChar {

    // 字符
    public char character;

    public float width;
    public float height;

    public RectF bounds;

    public Bitmap image;
    public String imagePath;

    public long offset;
    public int type;
    public boolean selectable;

    public TextChar(char character) {
        this.character = character;
        this.bounds = new RectF();
    }

    // ----- 类型判断 -----

    public boolean isSpecialType() {
        return type == 4
                || type == 6
                || type == 9;
    }

    // ----- 几何方法 -----

    public boolean isBelow(RectF rect) {
        // Uses top plus the height field rather than bounds.bottom, and a char ending exactly at
        // rect.bottom does not count as below.
        return bounds.top + height > rect.bottom;
    }

    public void moveTo(RectF rect, float indent) {
        // Keeps the current bounds height; left and right are untouched.
        float h = bounds.height();
        bounds.top = rect.top + indent;
        bounds.bottom = bounds.top + h;
    }

    public void placeBelow(TextChar prev) {
        float h = bounds.height();
        bounds.top = prev.bounds.bottom;
        bounds.bottom = bounds.top + h;
    }


    /**
     * 是否结束标点
     */
    public boolean isPunctuationEnd() {
        // Type 8 counts as a sentence end whatever its char is.
        return type == 8 || ".!?:;。！？：；…\n".contains(String.valueOf(character));
    }

    /**
     * 是否起始标点
     */
    public boolean isPunctuationStart() {
        return ",.!?:;，。！？：；、”\"》…\r\n".contains(String.valueOf(character));
    }

    /**
     * 是否控制字符（非可显示字符）
     */
    public boolean isControlChar() {
        // True for codes below space (0x20) and for DEL (0x7F).
        return character < ' ' || character == '\u007f';
    }

    /**
     * 是否为空白字符：ASCII控制字符 / 空格 / 全角空格 / NBSP
     */
    public boolean isBlank() {
        return isControlChar()
                || character == ' '
                || character == '\u3000'
                || character == '\u00a0';
    }

    /**
     * 是否为私有区字符（U+F000–U+F8FF）
     */
    public boolean isPrivateUse() {
        return character >= '\uf000' && character <= '\uf8ff';
    }

    /**
     * 是否为行分隔符（\r 或 \n）
     */
    public boolean isLineBreak() {
        return character == '\r' || character == '\n';
    }

    /**
     * 是否为闭合标点：句读标点 + 右引号 + 右书名号
     */
    public boolean isClosingPunct() {
        return ",.!?:;，。！？：；、”》".contains(String.valueOf(character));
    }

    // ----- 静态工厂方法 -----

    public static TextChar createHandle(RectF lineBounds, DimenConfig dimenConfig, boolean isStart) {
        TextChar textChar;
        // 字符
        if (isStart) {
            textChar = new TextChar('\ue001');
            textChar.type = 1;
        } else {
            textChar = new TextChar('\ue002');
            textChar.type = 2;
        }
        // bounds
        textChar.bounds.top = lineBounds.top + dimenConfig.handleWidth;
        textChar.bounds.left = lineBounds.left;
        textChar.bounds.right = textChar.bounds.left;
        textChar.bounds.bottom = textChar.bounds.top;
        return textChar;
    }

    public boolean isOutside(int x, int y) {
        // && binds tighter than ||, so this is true above the top, or between top and bottom and
        // left of left. With left 10, top 20 and bottom 40, the point (5, 30) is outside, while
        // (5, 50) and (15, 30) are not.
        return y < bounds.top || y >= bounds.top && y <= bounds.bottom && x < bounds.left;
    }
}
