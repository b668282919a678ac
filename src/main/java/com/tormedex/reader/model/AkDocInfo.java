/*
 * Mutable record of a book, a chapter, a reading position and a saved DzSelection list. It can be
 * passed as a Parcel and cloned. The Parcel constructor reads the fields in the order
 * writeToParcel writes them. clone and copy both return a shallow copy whose selections list is
 * new while its DzSelection objects are shared.
 */
package com.tormedex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 文档信息：书籍、章节、阅读进度与选区，可序列化。
 */
public class AkDocInfo implements Parcelable, Cloneable {

    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public String path;
    public long position;
    public float percent;
    public boolean enabled = true;

    public String format;
    public long lastReadTime;
    public long updateTime;
    public int version;
    public String extra;

    /**
     * Starts empty; the Parcel constructor replaces it with the list created from the parcel.
     */
    public ArrayList<DzSelection> selections = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // copy() gives the clone a selections list of its own.
        return copy();
    }

    public AkDocInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. Here format sits between position
     * and percent, not where it is declared, and enabled travels as a byte, 1 for true.
     */
    protected AkDocInfo(Parcel input) {
        bookId = input.readString();
        bookName = input.readString();
        chapterId = input.readString();
        chapterName = input.readString();
        path = input.readString();
        position = input.readLong();
        format = input.readString();
        percent = input.readFloat();
        enabled = input.readByte() != 0;
        lastReadTime = input.readLong();
        updateTime = input.readLong();
        version = input.readInt();
        extra = input.readString();
        selections = input.createTypedArrayList(DzSelection.CREATOR);
    }

    @Override
    public String toString() {
        // Only the identity and position fields are printed; format, the times, version, extra and
        // selections are left out, and percent is followed by a literal %.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("bookId:").append(bookId);
        stringBuffer.append(",bookName:").append(bookName);
        stringBuffer.append(",chapterId:").append(chapterId);
        stringBuffer.append(",chapterName:").append(chapterName);
        stringBuffer.append(",path:").append(path);
        stringBuffer.append(",pos:").append(position);
        stringBuffer.append(",percent:").append(percent).append("%");
        return stringBuffer.toString();
    }

    public AkDocInfo copy() throws CloneNotSupportedException {
        // super.clone copies each field's value or reference, so only selections needs replacing;
        // the strings are shared.
        AkDocInfo copy = (AkDocInfo) super.clone();
        // The same DzSelection instances go into a new list. Adding to or removing from the copy
        // leaves this object's list alone, but changing a DzSelection shows in both.
        copy.selections = new ArrayList<>(selections);
        return copy;
    }

    public void addSelection(DzSelection dzSelection, boolean isClear) {
        // A null selection is ignored and leaves the list untouched even with isClear set; with
        // isClear, the list ends up holding just the new selection.
        if (dzSelection != null) {
            if (isClear) {
                selections.clear();
            }
            selections.add(dzSelection);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(bookId);
        destination.writeString(bookName);
        destination.writeString(chapterId);
        destination.writeString(chapterName);
        destination.writeString(path);
        destination.writeLong(position);
        destination.writeString(format);
        destination.writeFloat(percent);
        destination.writeByte((byte) (enabled ? 1 : 0));
        destination.writeLong(lastReadTime);
        destination.writeLong(updateTime);
        destination.writeInt(version);
        destination.writeString(extra);
        // Written last; each DzSelection writes itself and is read back through
        // DzSelection.CREATOR.
        destination.writeTypedList(selections);
    }

    public static final Creator<AkDocInfo> CREATOR = new Creator<AkDocInfo>() {
        @Override
        public AkDocInfo createFromParcel(Parcel input) {
            return new AkDocInfo(input);
        }

        @Override
        public AkDocInfo[] newArray(int size) {
            return new AkDocInfo[size];
        }
    };
}
