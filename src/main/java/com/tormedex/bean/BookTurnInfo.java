package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 章节跳转信息.
 */
public class BookTurnInfo extends PublicBean {

    public BookInfoResBeanInfo.BookInfoResBean bookInfoResBean;

    @Override
    public BookTurnInfo parseJSON(JSONObject jsonObject) {
        // jsonObject is not checked for null here, so a null argument fails on the optJSONObject
        // call below.
        super.parseJSON(jsonObject);
        JSONObject pri = jsonObject.optJSONObject("pri");
        if (pri != null) {
            BookInfoResBeanInfo bookInfoResBeanInfo = new BookInfoResBeanInfo();
            // BookInfoResBean is an inner class, so it needs an enclosing BookInfoResBeanInfo
            // instance; that instance is used for nothing else.
            bookInfoResBean = bookInfoResBeanInfo.new BookInfoResBean().parseJSON(pri);
        }
        return this;
    }
}
