/*
 * Reads a claim result's code and msg from a flat JSON object. Missing keys give 0 and "", and
 * null input returns null instead of the bean. The database and JSON output overrides return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 和包领取话费.
 * <p>
 */
public class CellGetBean extends BaseBean<CellGetBean> {
    public int code;
    public String msg;
    @Override
    public CellGetBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        code = jsonObject.optInt("code");
        msg = jsonObject.optString("msg");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public CellGetBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
