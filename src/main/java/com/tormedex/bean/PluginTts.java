/*
 * Parses a TTS plugin entry from JSON, made of an enable flag and a nested PluginTtsInfo, and
 * isEnable() requires both.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class PluginTts extends BaseBean<PluginTts> {
    //1 启用
    public int isEnable;
    public PluginTtsInfo ttsInfo;

    @Override
    public PluginTts parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optInt yields 0 when the key is absent, so a missing flag reads as disabled.
        isEnable = jsonObject.optInt("isEnable");
        JSONObject ttsInfoJsonObj = jsonObject.optJSONObject("ttsInfo");
        // When "ttsInfo" is missing, null is passed to PluginTtsInfo.parseJSON and its result is
        // stored as is.
        ttsInfo = new PluginTtsInfo().parseJSON(ttsInfoJsonObj);
        return this;
    }


    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public PluginTts cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    public boolean isEnable() {
        // True only for flag 1 with ttsInfo set; for example, a flag of 2 or a null ttsInfo both
        // give false.
        return isEnable == 1 && ttsInfo != null;
    }
}
