package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 语音插件的下载信息.
 */
public class PluginTtsInfo {
    public String url;
    public String version;

    /**
     * Returns null for a null object, which leaves the plugin disabled.
     */
    public PluginTtsInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        url = jsonObject.optString("url");
        version = jsonObject.optString("version");
        return this;
    }
}
