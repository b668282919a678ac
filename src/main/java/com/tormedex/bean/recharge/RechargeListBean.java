/*
 * Parses one recharge type entry from JSON into its fields and a list of RechargeMoneyBean
 * amounts, marking the first amount as selected. RechargeListBeanInfo builds these beans and reads
 * selectMoneyType and isSelected to sort them and pick one.
 */
package com.tormedex.bean.recharge;

import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListBean extends PublicBean<RechargeListBean> {

    private String id;
    private String type;
    private String name;
    private String icon;
    private String isOpen;
    private String typeTips;
    /**
     * Read from select_money_type and 0 when that key is absent. RechargeListBeanInfo sorts types
     * on whether this value is 0.
     */
    public int selectMoneyType;

    /**
     * Set by RechargeListBeanInfo for the first entry of its list; parseJSON never touches it.
     */
    public boolean isSelected = false;
    private List<RechargeMoneyBean> rechargeMoneyList;

    public String getId() {
        return id;
    }

    @Override
    public RechargeListBean parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.id = json.optString("id");
        this.type = json.optString("type");
        this.name = json.optString("name");
        this.icon = json.optString("icon");
        this.isOpen = json.optString("isOpen");
        this.typeTips = json.optString("typeTips");
        this.selectMoneyType = json.optInt("select_money_type");
        // rechargeMoneyList stays null when priList is absent or empty, so callers must check for
        // null.
        JSONArray priList = json.optJSONArray("priList");
        if (priList != null && priList.length() > 0) {
            rechargeMoneyList = new ArrayList<>();
            int length = priList.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonChild = priList.optJSONObject(i);
                if (jsonChild != null) {
                    RechargeMoneyBean rechargeMoneyBean = new RechargeMoneyBean();
                    // Only index 0 is preselected, so if that slot is not an object, no amount is
                    // selected. The flag is set before parsing, and parsing leaves it unchanged.
                    if (i == 0) {
                        rechargeMoneyBean.isSelected = true;
                    }
                    rechargeMoneyList.add(rechargeMoneyBean.parseJSON(jsonChild));
                }
            }
        }
        return this;
    }
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getTypeTips() {
        return typeTips;
    }

    public List<RechargeMoneyBean> getRechargeMoneyList() {
        return rechargeMoneyList;
    }

}
