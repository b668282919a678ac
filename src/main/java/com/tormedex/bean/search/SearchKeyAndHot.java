package com.tormedex.bean.search;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 热门搜索词.
 */
public class SearchKeyAndHot implements Serializable {
    public String key;
    public boolean isHot;

    public SearchKeyAndHot parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        key = jsonObject.optString("key");
        isHot = jsonObject.optInt("is_hot") == 1;
        return this;
    }
}
