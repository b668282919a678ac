package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 书架上的一本书，对应书架表的一行.
 */
public class BookInfo extends BaseBean<BookInfo> {
    public String bookId;
    public String bookName;

    @Override
    public BookInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        bookId = jsonObject.optString("book_id");
        bookName = jsonObject.optString("book_name");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public BookInfo cursorToBean(Cursor cursor) {
        bookId = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
        bookName = cursor.getString(cursor.getColumnIndexOrThrow("book_name"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("book_name", bookName);
        return values;
    }
}
