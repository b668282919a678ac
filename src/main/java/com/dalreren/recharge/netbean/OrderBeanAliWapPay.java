/*
 * Turns a web-payment order reply into an order bean: the base fields are parsed first, then
 * pri.data.link fills link, which stays unset when pri or data is missing.
 */
package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 支付宝网页支付下单结果，解析出支付链接
 */
public class OrderBeanAliWapPay extends OrderBase {
    public String link;

    @Override
    public OrderBase parseJSON(JSONObject obj) {
        super.parseJSON(obj);
        JSONObject pri = obj.optJSONObject("pri");
        if (pri != null) {
            JSONObject data = pri.optJSONObject("data");
            if (data != null) {
                link = data.optString("link");
            }
        }
        return this;
    }
}
