/*
 * Parses a response that names a book and chapter, a channel code, a status and an "f0" build-info
 * block. isSuccess is true only for status 0, and -1 marks a missing status. The serialized input
 * is kept in the toString field. The database and JSON output overrides return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * OCPC.
 *
 */
public class OCPCBookBean extends BaseBean<OCPCBookBean> {

    public BuildInfoBeanInfo buildInfoBeanInfo;
    public String bookId = "";
    public String chapterId = "";
    public String channel_id;
    public String toString = "";
    public int status = -1;

    @Override
    public OCPCBookBean parseJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        JSONObject f0 = jsonObject.optJSONObject("f0");
        // buildInfoBeanInfo is always created, even when "f0" is missing.
        buildInfoBeanInfo = new BuildInfoBeanInfo();
        buildInfoBeanInfo.parseJSON(f0);
        bookId = jsonObject.optString("book_id");
        chapterId = jsonObject.optString("chapter_id");
        // The channel_id field is filled from the key "channel_code".
        channel_id = jsonObject.optString("channel_code");
        status = jsonObject.optInt("status",-1);
        // This field holds the input's JSON text. It is separate from toString(), which this class
        // does not override.
        toString = jsonObject.toString();

        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public OCPCBookBean cursorToBean(Cursor cursor) {
        return null;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
