package com.tormedex.reader.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读设置：翻页动画、自动翻页速度、字号、文字样式，保存在 SharedPreferences。
 */
public class ReaderSettings {

    private final SharedPreferences preferences;

    private ReaderSettings(Context context) {
        // The application context, so the settings keep no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("reader_settings", Context.MODE_PRIVATE);
    }

    /**
     * The preferences are the framework's cached instance, so a wrapper per call is cheap.
     */
    public static ReaderSettings getInstance(Context context) {
        return new ReaderSettings(context);
    }

    /**
     * The TTS speaker parameter of a voice index.
     */
    public static String speakerOf(int index) {
        return String.valueOf(index);
    }

    public int getAnimStyle() {
        // Defaults: animation style 2 and speed 3 until a value is saved.
        return preferences.getInt("anim_style", 2);
    }

    public void setAnimStyle(int animStyle) {
        // apply writes to disk in the background; a read right after already sees the new value.
        preferences.edit().putInt("anim_style", animStyle).apply();
    }

    public int getSpeed() {
        return preferences.getInt("speed", 3);
    }

    public void setSpeed(int speed) {
        preferences.edit().putInt("speed", speed).apply();
    }

    /**
     * The text size in sp; a pad's default is larger.
     */
    public int getTextSize(Context context) {
        // 22 sp on a pad and 18 sp otherwise, until a size is saved.
        return preferences.getInt("text_size", util.ScreenUtil.isPad(context) ? 22 : 18);
    }

    public void setTextSize(int size) {
        preferences.edit().putInt("text_size", size).apply();
    }

    /**
     * The text style (TextStyle's style type).
     */
    public int getTextStyle() {
        return preferences.getInt("text_style", 0);
    }

    public void setTextStyle(int textStyle) {
        preferences.edit().putInt("text_style", textStyle).apply();
    }
}
