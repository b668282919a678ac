package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图书摘要：列表里的一本书.
 */
public class SimpleBookInfo implements Serializable {
    public String bookId;
    public String bookName;
    public String author;
    public String coverWap;

    public SimpleBookInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        bookId = jsonObject.optString("book_id");
        bookName = jsonObject.optString("book_name");
        author = jsonObject.optString("author");
        coverWap = jsonObject.optString("cover_wap");
        return this;
    }
}
