/*
 * Scroll percent plus a reversed flag; createDefault gives 100 percent, not reversed.
 */
package com.tormedex.reader.model;

public class ScrollConfig {
    public int percent;
    public boolean reversed;

    public ScrollConfig(int percent, boolean reversed) {
        this.percent = percent;
        this.reversed = reversed;
    }

    public static ScrollConfig createDefault() {
        return new ScrollConfig(100, false);
    }
}
