/*
 * Builds a coupon either from the seven-argument constructor or from a flat JSON object. parseJSON
 * here does not call the parent parse, so any parent fields stay unset. Neither path sets
 * isCouponUse, so it starts false until a caller changes it.
 */
package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 优惠券.
 * <p>
 */
public class CouponBean extends PublicBean {

    public String id;
    public String title;
    public String limit;
    public String des;
    public String expireTime;
    public String status;
    public int price;
    public boolean isCouponUse;

    /**
     * 构造函数.
     */
    public CouponBean() {
    }

    /**
     * 构造函数.
     *
     * @param id         id
     * @param title      标题
     * @param limit      限制
     * @param des        描述
     * @param expireTime 时间
     * @param status     状态
     * @param price      金额
     */
    public CouponBean(String id, String title, String limit, String des, String expireTime,
                      String status, int price) {
        this.id = id;
        this.title = title;
        this.limit = limit;
        this.des = des;
        this.expireTime = expireTime;
        this.status = status;
        this.price = price;
    }

    @Override
    public CouponBean parseJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        limit = jsonObject.optString("limit");
        des = jsonObject.optString("des");
        // Read from the camelCase key "expireTime", unlike the snake_case keys used in the
        // neighbouring beans.
        expireTime = jsonObject.optString("expireTime");
        status = jsonObject.optString("status");
        // A missing "price" gives 0.
        price = jsonObject.optInt("price");
        return this;
    }
}
