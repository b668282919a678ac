/*
 * Parses one recharge amount option from JSON. It turns a positive limit_time into an absolute
 * time and derives a view_type from which bottom-right tips are present. RechargeListBean creates
 * these beans and may set isSelected before parsing.
 */
package com.tormedex.bean.recharge;

import android.text.TextUtils;

import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeMoneyBean extends PublicBean<RechargeMoneyBean> {

    private String id;
    private String name;
    private String tipsTR;
    private String tipsBL;
    private String tipsBR;
    private String type;
    private String tipsBR2;

    /**
     * After parsing, this holds epoch seconds instead of the raw value whenever the raw value was
     * positive.
     */
    private long limit_time;
    private int recharge_num;//充值个数
    private int view_type;

    public int coupon_status;
    public int source_price;//源单价

    public int recharge_type;
    public String mg_coupon_id; //多赠券id
    /**
     * Null when the key is absent; an empty list when the array is empty.
     */
    public List<String> match_coupon_ids;// 档位匹配的抵扣券id组

    /**
     * Set true by RechargeListBean for the first amount in a type's list.
     */
    public boolean isSelected = false;

    public static final int VIEW_LIPIN1 = 1;
    public static final int VIEW_LIPIN2 = 2;
    public static final int VIEW_LIPIN3 = 3;

    @Override
    public RechargeMoneyBean parseJSON(JSONObject json) {
        // Returns null rather than this for null input; RechargeListBean adds whatever this
        // returns.
        if (json == null) {
            return null;
        }
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.tipsTR = json.optString("tipsTR");
        this.tipsBL = json.optString("tipsBL");
        this.tipsBR = json.optString("tipsBR");
        this.tipsBR2 = json.optString("tipsBR2");
        this.type = json.optString("type");
        this.limit_time=json.optLong("limit_time");

        this.coupon_status = json.optInt("coupon_status");
        this.mg_coupon_id = json.optString("mg_coupon_id"); //多赠券id
        this.source_price = json.optInt("source_price");//源单价

        this.recharge_type = json.optInt("recharge_type");

        JSONArray arrJson = json.optJSONArray("match_coupon_ids"); //档位匹配的抵扣券id组
        if(arrJson != null){
            match_coupon_ids = new ArrayList<>();
            for (int i = 0; i < arrJson.length(); i++) {
                String match_coupon_id = arrJson.optString(i);
                match_coupon_ids.add(match_coupon_id);
            }
        }

        // Treats the raw value as seconds from now. With a raw value of 3600 and a clock of
        // 1,000,000,000,000 ms, the result is (3,600,000 + 1,000,000,000,000) / 1000 =
        // 1,000,003,600. Zero or negative values stay as read.
        if(limit_time>0){
            limit_time= (limit_time*1000+System.currentTimeMillis())/1000;
        }

        this.recharge_num = json.optInt("recharge_num");
        // optString yields an empty string for absent keys, so absent tips count as empty. Neither
        // tip gives VIEW_LIPIN3, both give VIEW_LIPIN1, and exactly one gives VIEW_LIPIN2.
        if (TextUtils.isEmpty(tipsBR) && TextUtils.isEmpty(tipsBR2)) {
            view_type = VIEW_LIPIN3;
        } else if (!TextUtils.isEmpty(tipsBR) && !TextUtils.isEmpty(tipsBR2)) {
            view_type = VIEW_LIPIN1;
        } else {
            view_type = VIEW_LIPIN2;
        }
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTipsTR() {
        return tipsTR;
    }

    public String getTipsBL() {
        return tipsBL;
    }

    public String getTipsBR() {
        return tipsBR;
    }

    public String getType() {
        return type;
    }

    public String getTipsBR2() {
        return tipsBR2;
    }

    public long getLimit_time() {
        return limit_time;
    }

    public int getRecharge_num() {
        return recharge_num;
    }

    public int getView_type() {
        return view_type;
    }

}
