/*
 * Describes one price option parsed from JSON into private string fields with getters, plus a
 * public isSelected flag. SuperPayWayBean builds these from its "priList" array and pre-selects
 * the first.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class SuperMoneyBean extends PublicBean<SuperMoneyBean> {

    private String id;
    private String name;
    private String discount;
    private String price_des;
    private String price;
    private String deadline;
    private String vip_price_id;
    private String type;
    /**
     * parseJSON does not touch this flag, so a value set before parsing survives it.
     */
    public boolean isSelected = false;

    @Override
    public SuperMoneyBean parseJSON(JSONObject jsonObject) {
        // A null object yields null, not this, and every field stays unset.
        if (jsonObject == null) {
            return null;
        }

        // Price, discount and deadline stay strings exactly as sent; no numeric parsing happens
        // here.
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        discount = jsonObject.optString("discount");
        price_des = jsonObject.optString("price_des");
        price = jsonObject.optString("price");
        deadline = jsonObject.optString("deadline");
        vip_price_id = jsonObject.optString("vip_price_id");
        type = jsonObject.optString("type");

        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice_des() {
        return price_des;
    }

    public String getPrice() {
        return price;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getVip_price_id() {
        return vip_price_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getType() {
        return type;
    }
}
