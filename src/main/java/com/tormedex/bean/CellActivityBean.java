/*
 * Holds a phone-credit refund activity read from a flat JSON object. Missing keys give empty
 * strings and an award of 0, and null input gives null. Only parseJSON is implemented, since the
 * other overrides return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 话费返还.
 * <p>
 */
public class CellActivityBean extends BaseBean<CellActivityBean> {

    public String actId;
    public int award;
    /**
     * Kept as the single raw string from "product_ids"; it is not split into separate face values.
     */
    public String productIds;// 适用活动的充值面值
    public String msg;

    @Override
    public CellActivityBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        actId = jsonObject.optString("act_id");
        award = jsonObject.optInt("award");
        productIds = jsonObject.optString("product_ids");
        msg = jsonObject.optString("msg");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public CellActivityBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
