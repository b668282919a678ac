/*
 * Parses a special recommendation block into left and right titles plus a list of
 * SpecialRecommendItem entries from the subject_recommend array.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.PublicBean;
import com.tormedex.utils.JsonListUtil;

import java.util.List;

import org.json.JSONObject;

public class SpecialRecommend extends PublicBean<SpecialRecommend> {


    /**
     * Not read from JSON; parseJSON leaves it at 0 unless a caller sets it.
     */
    public int index;//位置索引
    private String right_title;
    private String left_title;
    private List<SpecialRecommendItem> subject_recommend;//图书信息

    @Override
    public SpecialRecommend parseJSON(JSONObject json) {
        super.parseJSON(json);
        // Null input returns this with titles and items still null.
        if (json == null) {
            return this;
        }
        // Absent titles become empty strings through optString.
        right_title = json.optString("right_title");
        left_title = json.optString("left_title");
        // The items come from the subject_recommend key, using JsonListUtil even when that array is
        // missing.
        subject_recommend = JsonListUtil.parseSpecialRecommends(json.optJSONArray("subject_recommend"));
        return this;
    }

    public String getRight_title() {
        return right_title;
    }

    public String getLeft_title() {
        return left_title;
    }

    public List<SpecialRecommendItem> getSubjectRecommend() {
        return subject_recommend;
    }
}
