/*
 * Parses one payment way from JSON: its identity fields plus a "priList" array of SuperMoneyBean
 * price options, which getMoneyList returns. The first price option is marked selected as the
 * default.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperPayWayBean extends PublicBean<SuperPayWayBean> {

    private String id;
    private String name;
    private String icon;
    private String type;
    private List<SuperMoneyBean> mSuperMoneyBeanList;
    public boolean isSelected = false;

    public String getId() {
        return id;
    }

    @Override
    public SuperPayWayBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        id = jsonObject.optString("id");
        type = jsonObject.optString("type");
        name = jsonObject.optString("name");
        icon = jsonObject.optString("icon");
        JSONArray jsonArray = jsonObject.optJSONArray("priList");
        // For a missing or empty array the list stays null, so callers of getMoneyList must handle
        // null.
        if (jsonArray != null && jsonArray.length() > 0) {
            mSuperMoneyBeanList = new ArrayList<SuperMoneyBean>();
            int length = jsonArray.length();
            SuperMoneyBean data;
            for (int i = 0; i < length; i++) {
                JSONObject userJsonObject = jsonArray.optJSONObject(i);
                if (userJsonObject != null) {
                    data = new SuperMoneyBean();
                    // This checks array index 0, not the first non-null entry, so if element 0 is
                    // not an object no option is pre-selected.
                    if (i == 0) {
                        data.isSelected = true;
                    }
                    // isSelected is set before parseJSON, which leaves that flag untouched, so the
                    // default survives parsing.
                    mSuperMoneyBeanList.add(data.parseJSON(userJsonObject));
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

    public List<SuperMoneyBean> getMoneyList() {
        return mSuperMoneyBeanList;
    }
}
