/*
 * Parses one page of coupons from "pri", but only when the parent parse reports success.
 * "has_more" goes into hasMore with a default of 0, and each object in "coupons" becomes a
 * CouponBean. The list stays null when there are no coupons, which is the case hasData tests for.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券.
 * <p>
 */
public class CouponListInfo extends PublicBean {

    private List<CouponBean> mCouponBeanList;
    private int hasMore;

    public List<CouponBean> getCouponBeanList() {
        return mCouponBeanList;
    }

    public void setCouponBeanList(List<CouponBean> couponBeanList) {
        mCouponBeanList = couponBeanList;
    }
    
    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public CouponListInfo parseJSON(JSONObject jsonObject) {
        super.parseJSON(jsonObject);

        if (isSuccess()) {
            JSONObject pri = jsonObject.optJSONObject("pri");
            if (pri != null) {
                JSONArray jsonArray = pri.optJSONArray("coupons");
                // hasMore is read before the array is checked, so it is set even when "coupons" is
                // missing or empty.
                hasMore = pri.optInt("has_more",0);
                if (jsonArray != null && jsonArray.length() > 0) {
                    mCouponBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array. For example, [obj, "x", obj] gives two coupons.
                        if (jsonArray.optJSONObject(i) != null) {
                            CouponBean bean = new CouponBean();
                            bean.parseJSON(jsonArray.optJSONObject(i));
                            mCouponBeanList.add(bean);
                        }
                    }
                }
            }
        }
        return this;
    }

    public boolean hasData() {
        // False both when the list was never built and when it is empty.
        return mCouponBeanList != null && mCouponBeanList.size() > 0;
    }
}
