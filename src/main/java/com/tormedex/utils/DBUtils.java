/*
 * Looks up books in a local SQLite bookshelf table keyed by book id. A private open helper creates
 * that one table the first time the database is opened. Each lookup opens its own helper, queries
 * by id, and closes both the cursor and the helper before returning.
 */
package com.tormedex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;

/**
 * 书架数据库.
 */
public class DBUtils {

    public static final String DB_NAME = "bookshelf.db";
    public static final String TABLE_BOOKS = "books";

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // book_id is the primary key, so a lookup by id matches at most one row.
            db.execSQL("CREATE TABLE " + TABLE_BOOKS + " (book_id TEXT PRIMARY KEY, book_name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 按书籍 id 查找书架上的书，不在书架上时返回 null.
     */
    public static BookInfo findBookById(Context context, String bookId) {
        // A null or empty id returns null without opening the database.
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        try (DbHelper helper = new DbHelper(context);
             Cursor cursor = helper.getReadableDatabase().query(TABLE_BOOKS, null, "book_id = ?",
                     new String[]{bookId}, null, null, null)) {
            // The bean is filled while the cursor is still open. Try-with-resources then closes
            // the cursor and, after it, the helper.
            return cursor.moveToFirst() ? new BookInfo().cursorToBean(cursor) : null;
        }
    }
}
