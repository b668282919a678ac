/*
 * Parses a bookshelf operation response from three places in the object: the "pub" block into a
 * status holder, the optional "bookshelf_oper" object into the jump and picture fields, and the
 * top-level sign-in counters. Callers then read the result through the predicates. isSuccess wants
 * status "0", isBook and isActivity test type 1 or 2, isSign tests is_sign_today 2, and
 * isContailData wants a non-empty action. The database and JSON output overrides return null, so
 * instances come only from JSON.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * BookShelfOpration.
 *
 */
public class BookShelfOperation extends BaseBean<BookShelfOperation> {

    public String id; // 跳转id
    public String action;  // 跳转链接地址
    public String background_color;  // 背景颜色
    public String ad_img_url; // 广告大图地址
    public String ad_img_url_small; // 广告小图地址
    public int type;  // 类型，1.书籍 2.活动
    /**
     * Set to -1 only when "bookshelf_oper" exists without an "index" key. If the whole block is
     * missing, the field keeps its Java default of 0.
     */
    public int index;  // 位置，缺省为-1
    public int sign_days;  // 签到天数
    public int is_sign_today; // 2.已签到
    private PublicResBean publicBean;

    /**
     * 是否含有数据
     *
     * @return是否含有数据
     */
    public boolean isContailData() {
        // optString gives "" for a missing "action", so an absent key and an empty link both count
        // as no data.
        return !TextUtils.isEmpty(action);
    }

    @Override
    public BookShelfOperation parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // "pub" is parsed before the operation block, so isSuccess does not depend on whether
        // "bookshelf_oper" is present.
        publicBean = new PublicResBean().parseJSON(jsonObject.optJSONObject("pub"));
        JSONObject json = jsonObject.optJSONObject("bookshelf_oper");
        if (json != null) {
            id = json.optString("id");
            action = json.optString("action");
            background_color = json.optString("background_color");
            ad_img_url = json.optString("ad_img_url");
            ad_img_url_small = json.optString("ad_img_url_small");
            // A missing "type" gives 0, which makes both isBook and isActivity false.
            type = json.optInt("type");
            index = json.optInt("index", -1);
        }

        // The sign-in values come from the top level, not from "bookshelf_oper". Each is -1 when
        // its key is missing, so isSign is false then.
        sign_days = jsonObject.optInt("sign_days", -1);
        is_sign_today = jsonObject.optInt("is_sign_today", -1);
        return this;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        // The status is compared as the string "0". A null publicBean gives false rather than
        // throwing.
        return publicBean != null && "0".equals(publicBean.getStatus());
    }

    /**
     * 判断是否是书
     *
     * @return 判断是否是书
     */
    public boolean isBook() {
        return type == 1;
    }

    /**
     * 判断是否是活动
     *
     * @return 判断是否是活动
     */
    public boolean isActivity() {
        return type == 2;
    }

    /**
     * 判断是否签到
     *
     * @return 判断是否签到
     */
    public boolean isSign() {
        return is_sign_today == 2;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public BookShelfOperation cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }
}
