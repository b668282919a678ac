/*
 * A saved selection that an Android Parcel can carry. The Parcel constructor reads the fields in
 * the order writeToParcel writes them (two longs, two strings and an int), so both must change
 * together.
 */
package com.tormedex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存的选区：起止字符的偏移（都含在内）、文字、笔记与样式。
 */
public class DzSelection implements Parcelable {

    public long startOffset;
    public long endOffset;
    public String text;
    public String note;
    public int style;

    public DzSelection(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    protected DzSelection(Parcel input) {
        startOffset = input.readLong();
        endOffset = input.readLong();
        text = input.readString();
        note = input.readString();
        style = input.readInt();
    }

    /**
     * Two selections match when they cover the same range.
     */
    public boolean matches(DzSelection other) {
        // Text, note and style are not compared.
        return other != null && startOffset == other.startOffset && endOffset == other.endOffset;
    }

    public boolean contains(TextChar textChar) {
        // Both ends count: a range of 10 to 12 holds offsets 10, 11 and 12, and a start above the
        // end holds none.
        return textChar != null && textChar.offset >= startOffset && textChar.offset <= endOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeLong(startOffset);
        destination.writeLong(endOffset);
        destination.writeString(text);
        destination.writeString(note);
        destination.writeInt(style);
    }

    /**
     * Rebuilds selections from parcels for the framework's Parcelable machinery.
     */
    public static final Creator<DzSelection> CREATOR = new Creator<DzSelection>() {
        @Override
        public DzSelection createFromParcel(Parcel input) {
            return new DzSelection(input);
        }

        @Override
        public DzSelection[] newArray(int size) {
            return new DzSelection[size];
        }
    };
}
