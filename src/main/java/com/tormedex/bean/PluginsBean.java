/*
 * Reads the common response envelope through PublicBean, then, on success, parses the TTS plugin
 * from "pri"."ttsPlugin".
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class PluginsBean extends PublicBean {
    public PluginTts ttsPlugin;

    @Override
    public PluginsBean parseJSON(JSONObject jsonObject) {
        super.parseJSON(jsonObject);
        // A failed response or an absent "pri" leaves ttsPlugin null.
        if (isSuccess()) {
            JSONObject jsonObjectPri = jsonObject.optJSONObject("pri");
            if (jsonObjectPri != null) {
                JSONObject ttsPluginJsonObj = jsonObjectPri.optJSONObject("ttsPlugin");
                ttsPlugin = new PluginTts().parseJSON(ttsPluginJsonObj);
            }
        }
        return this;
    }

}
