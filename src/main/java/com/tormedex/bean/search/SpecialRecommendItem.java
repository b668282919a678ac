package com.tormedex.bean.search;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专题推荐里的一个专题.
 */
public class SpecialRecommendItem implements Serializable {
    public String topicId;
    public String title;
    public String imgUrl;

    public SpecialRecommendItem parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        topicId = jsonObject.optString("topic_id");
        title = jsonObject.optString("title");
        imgUrl = jsonObject.optString("img_url");
        return this;
    }
}
