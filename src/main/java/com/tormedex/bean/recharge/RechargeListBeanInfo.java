/*
 * Parses the recharge page response into notices, coupons and a list of recharge types, and splits
 * the types into cpRechargeList and npRechargeList by selectMoneyType. Parsing happens only when
 * the inherited isSuccess() reports true after super.parseJSON. Afterwards
 * getSelectedRechargeMoneyBean looks up the amounts of the selected type. getCouponBeans sorts
 * coupons into use and nouse groups and records in hasVaildCoupon whether any matched.
 */
package com.tormedex.bean.recharge;

import android.text.TextUtils;

import com.tormedex.bean.CouponBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListBeanInfo extends PublicBean<RechargeListBeanInfo> {

    private List<RechargeListBean> rechargeBeanList;
    public List<RechargeListBean> cpRechargeList;
    public List<RechargeListBean> npRechargeList;
    public List<CouponBean> coupons;

    /**
     * Starts false and is set true only by getCouponBeans, never reset, so hasVaildCoupon()
     * reflects earlier calls to that method.
     */
    private boolean hasVaildCoupon = false;

    /**
     * Defaults to 2 when pri has no isNeedLogin key; isNeedLogin() is true only for 1.
     */
    private int isNeedLogin;
    public String matchLottery;

    public List<String> noticeList;

    public boolean isContailCoupon() {
        return coupons != null && coupons.size() > 0;
    }

    /**
     * getDefaultCouponBean
     *
     * @param usedCouponID 默认选中的代金卷 id
     * @return 默认选中的代金卷 bean
     */
    public CouponBean getDefaultCouponBean(String usedCouponID) {
        // Matches on id equality and returns the first match. It returns null when there are no
        // coupons, the id is empty or nothing matches.
        if (coupons != null && coupons.size() > 0 && !TextUtils.isEmpty(usedCouponID)) {
            for (CouponBean couponBean : coupons) {
                if (couponBean != null && couponBean.id.equals(usedCouponID)) {
                    return couponBean;
                }
            }
        }
        return null;
    }

    /**
     * getCouponBeans
     *
     * @param selectedCoupon 可用的代金券id列表
     * @return use/nouse 分组的代金券
     */
    public Map<String, List<CouponBean>> getCouponBeans(List<String> selectedCoupon) {
        if (coupons != null && coupons.size() > 0) {
            Map<String, List<CouponBean>> map = new HashMap<>();
            List<CouponBean> useCoupon = new ArrayList<>();
            List<CouponBean> noUseCoupon = new ArrayList<>();
            // Example: coupons A, B, C with selectedCoupon holding B's id give use [B] and nouse
            // [A, C]. A null coupon entry lands in nouse.
            if (selectedCoupon != null && selectedCoupon.size() > 0) {
                for (CouponBean couponBean : coupons) {
                    if (couponBean != null && selectedCoupon.contains(couponBean.id)) {
                        hasVaildCoupon = true;
                        //default---use
                        useCoupon.add(couponBean);
                    } else {
                        noUseCoupon.add(couponBean);
                    }
                }
            } else {
                //default --- nouse
                noUseCoupon.addAll(coupons);
            }
            map.put("use", useCoupon);
            map.put("nouse", noUseCoupon);
            return map;
        }
        // Null rather than an empty map when there are no coupons.
        return null;
    }

    /**
     * getSelectedRechargeMoneyBean
     */
    public List<RechargeMoneyBean> getSelectedRechargeMoneyBean() {
        // Only cpRechargeList is searched, so the result is null if the selected type went to
        // npRechargeList. It is also null when the chosen type had no priList.
        if (cpRechargeList != null) {
            for (RechargeListBean rechargeListBean : cpRechargeList) {
                if (rechargeListBean != null) {
                    if (rechargeListBean.isSelected) {
                        return rechargeListBean.getRechargeMoneyList();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public RechargeListBeanInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        // When isSuccess() is false, every list stays null.
        if (isSuccess()) {
            JSONObject priJson = json.optJSONObject("pri");
            if (priJson != null) {
                isNeedLogin = priJson.optInt("isNeedLogin", 2);
                matchLottery= priJson.optString("matchLottery");
                JSONArray noticeArr = priJson.optJSONArray("notice");
                if (noticeArr != null && noticeArr.length() > 0) {
                    noticeList = new ArrayList<>();
                    int  size = noticeArr.length();
                    for (int i = 0; i < size; i++) {
                        String notice = noticeArr.optString(i);
                        noticeList.add(notice);
                    }
                }
                JSONArray couponArrJson = priJson.optJSONArray("coupons");
                if (couponArrJson != null && couponArrJson.length() > 0) {
                    coupons = new ArrayList<>();
                    int  couponSize = couponArrJson.length();
                    for (int i = 0; i < couponSize; i++) {
                        // A CouponBean is created and added for every slot, so coupons keeps the
                        // array's length whatever each slot holds.
                        CouponBean couponBean = new CouponBean();
                        couponBean.parseJSON(couponArrJson.optJSONObject(i));
                        coupons.add(couponBean);
                    }
                }
                JSONArray rechargeArrJson = priJson.optJSONArray("typeList");
                if (rechargeArrJson != null && rechargeArrJson.length() > 0) {
                    // rechargeBeanList holds every parsed type, in server order, before the split.
                    rechargeBeanList = new ArrayList<>();
                    int size = rechargeArrJson.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonChild = rechargeArrJson.optJSONObject(i);
                        if (jsonChild != null) {
                            RechargeListBean rechargeListBean = new RechargeListBean();
                            rechargeListBean.parseJSON(jsonChild);
                            // The type at index 0 is preselected; if that slot is not an object,
                            // none is.
                            if (i == 0) {
                                rechargeListBean.isSelected = true;
                            }
                            rechargeBeanList.add(rechargeListBean);
                            // selectMoneyType 0 sends a type to cpRechargeList and any other value
                            // sends it to npRechargeList. Each list is created on first use and
                            // stays null if no type goes to it.
                            if (rechargeListBean.selectMoneyType == 0) {
                                if (cpRechargeList == null) {
                                    cpRechargeList = new ArrayList<>();
                                }
                                cpRechargeList.add(rechargeListBean);

                            } else {
                                if (npRechargeList == null) {
                                    npRechargeList = new ArrayList<>();
                                }
                                npRechargeList.add(rechargeListBean);
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    public List<RechargeListBean> getRechargeBeanList() {
        return rechargeBeanList;
    }

    public boolean isNeedLogin() {
        return 1 == isNeedLogin;
    }

    public boolean hasVaildCoupon() {
        return hasVaildCoupon;
    }

    public boolean matchLottery(){
        // True only for the exact string "1".
        return  !TextUtils.isEmpty(matchLottery) && "1".equals(matchLottery);
    }

}
