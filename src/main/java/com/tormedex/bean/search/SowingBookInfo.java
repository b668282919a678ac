package com.tormedex.bean.search;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 轮播图里的一本书.
 */
public class SowingBookInfo implements Serializable {
    public String bookId;
    public String bookName;
    public String imgUrl;

    public SowingBookInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        bookId = jsonObject.optString("book_id");
        bookName = jsonObject.optString("book_name");
        imgUrl = jsonObject.optString("img_url");
        return this;
    }
}
