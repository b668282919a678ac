/*
 * Holds the same claim result as CellGetBean but reads it from "pri", and only after the parent
 * parse reports success. Otherwise code stays 0 and msg stays null.
 */
package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 和包领取话费.
 * <p>
 */
public class CellGetInfo extends PublicBean<CellGetInfo> {
    public int code;
    public String msg;
    @Override
    public CellGetInfo parseJSON(JSONObject jsonObject) {
        super.parseJSON(jsonObject);
        if (isSuccess()) {
            JSONObject json = jsonObject.optJSONObject("pri");
            if (json != null) {
                code = json.optInt("code");
                msg = json.optString("msg");
            }
        }
        return this;
    }
}
