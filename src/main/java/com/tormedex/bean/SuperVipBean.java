/*
 * Parses the super VIP page data: an image, a rules string and "super_vip_list", an array of
 * SuperPayWayBean payment ways with the first one pre-selected. It reads these keys from the
 * object it is given and does not call PublicBean's parsing or check a status.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperVipBean extends PublicBean {
    private static final long serialVersionUID = -8843883058994491067L;

    public String superVipImg;

    public String superVipRule;

    public List<SuperPayWayBean> vipList;

    public List<SuperPayWayBean> getVipList() {
        return vipList;
    }

    public String getSuperVipImg() {
        return superVipImg;
    }

    public String getSuperVipRule() {
        return superVipRule;
    }

    @Override
    public SuperVipBean parseJSON(JSONObject jsonObject) {
        if (jsonObject != null) {
            superVipImg = jsonObject.optString("super_vip_img");
            superVipRule = jsonObject.optString("super_vip_rule");
            JSONArray jsonArray = jsonObject.optJSONArray("super_vip_list");
            // A present array always yields a non-null list, possibly empty, while a missing one
            // leaves vipList null.
            if (jsonArray != null) {
                SuperPayWayBean bean;
                SuperPayWayBean perBean;
                JSONObject tmpJsonObj = null;
                vipList = new ArrayList<>();
                int length = jsonArray.length();
                for (int tmp = 0; tmp < length; tmp++) {
                    tmpJsonObj = jsonArray.optJSONObject(tmp);
                    if (tmpJsonObj != null) {
                        perBean = new SuperPayWayBean();
                        bean = perBean.parseJSON(tmpJsonObj);
                        vipList.add(bean);
                        // This marks the same instance already added to vipList, because parseJSON
                        // returns perBean itself for a non-null object.
                        if (tmp == 0) {
                            perBean.isSelected = true;
                        }
                    }
                }
            }
        }
        return this;
    }
}
