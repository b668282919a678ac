/*
 * Parses a shelf recommendation response. The "pub" envelope goes into a PublicResBean and the
 * "pri"."books" array into BookDetailInfoResBean entries, keeping only books not already found in
 * the local database. isSuccess checks the envelope status and isContailBooks checks the filtered
 * list, so a successful response can hold no books once every entry is already on the shelf.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormedex.AppContext;
import com.tormedex.bean.BookInfoResBeanInfo.BookDetailInfoResBean;
import com.tormedex.utils.DBUtils;
import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShelfRcbBooksInfo extends BaseBean<ShelfRcbBooksInfo> {

    public PublicResBean publicResBean;
    public List<BookDetailInfoResBean> books;

    public boolean isSuccess() {

        // Status must equal the string "0"; an absent "pub" object leaves publicResBean null and
        // gives false.
        return publicResBean != null && publicResBean.getStatus().equals("0");
    }

    /**
     * 是否含有书
     *
     * @return boolean
     */
    public boolean isContailBooks() {
        // When every book was filtered out, the list exists but is empty, so this also returns
        // false.
        return books != null && books.size() > 0;
    }

    @Override
    public ShelfRcbBooksInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonObjectPub = jsonObject.optJSONObject("pub");
        if (jsonObjectPub != null) {
            publicResBean = new PublicResBean();
            publicResBean.parseJSON(jsonObjectPub);
        }
        JSONObject jsonObjectPri = jsonObject.optJSONObject("pri");
        if (jsonObjectPri != null) {

            JSONArray jsonArrayBooks = jsonObjectPri.optJSONArray("books");
            // books stays null for a missing or empty array, but becomes a list even if all
            // entries are later filtered out.
            if (jsonArrayBooks != null && jsonArrayBooks.length() > 0) {
                books = new ArrayList<>();
                BookDetailInfoResBean bookDetailInfoResBean;
                for (int i = 0; i < jsonArrayBooks.length(); i++) {
                    // BookDetailInfoResBean is an inner class, so each entry needs a fresh
                    // enclosing BookInfoResBeanInfo instance.
                    bookDetailInfoResBean = new BookInfoResBeanInfo().new BookDetailInfoResBean();
                    bookDetailInfoResBean.parseJSON(jsonArrayBooks.optJSONObject(i));
                    // 只保留书架上还没有的书
                    BookInfo bookInfo = DBUtils.findBookById(AppContext.getApp(), bookDetailInfoResBean.bookId);
                    if (bookInfo == null) {
                        books.add(bookDetailInfoResBean);
                    }
                }

            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public ShelfRcbBooksInfo cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

}
