package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 话费充值入口：标题与跳转地址.
 */
public class CellRechargeBean implements Serializable {
    public String title;
    public String url;

    /**
     * Returns null for a missing block, which tells the page there is no recharge cell.
     */
    public CellRechargeBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        title = jsonObject.optString("title");
        url = jsonObject.optString("url");
        return this;
    }
}
