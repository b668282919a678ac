package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 安装包信息：渠道与版本.
 */
public class BuildInfoBeanInfo {
    public String channel;
    public String version;

    /**
     * Returns null for a null object.
     */
    public BuildInfoBeanInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        channel = jsonObject.optString("channel");
        version = jsonObject.optString("version");
        return this;
    }
}
