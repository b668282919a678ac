/*
 * Reads the response envelope through PublicBean and, when it reports success, parses
 * "pri"."book_info" into a BookSimpleBean.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class ReaderCommendInfo extends PublicBean<ReaderCommendInfo> {
    public BookSimpleBean book;

    @Override
    public ReaderCommendInfo parseJSON(JSONObject jsonObject) {
        super.parseJSON(jsonObject);
        if (isSuccess()) {
            JSONObject jsonObjectPri = jsonObject.optJSONObject("pri");
            // Without "pri", the book field stays null.
            if (jsonObjectPri != null) {
                JSONObject jsonObjectBook = jsonObjectPri.optJSONObject("book_info");
                book = new BookSimpleBean().parseJSON(jsonObjectBook);
            }
        }
        return this;
    }
}
