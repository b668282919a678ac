/*
 * Parses a carousel module into its left and right titles, its module id and a list of
 * SowingBookInfo from the book_recommend array.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.PublicBean;
import com.tormedex.utils.JsonListUtil;

import java.util.List;

import org.json.JSONObject;

public class SowingBook extends PublicBean<SowingBook> {

    /**
     * parseJSON never assigns this; it stays 0 unless a caller sets it.
     */
    public int index;//位置索引
    private String moduleId;
    private String rightTitle;
    private String leftTitle;
    private List<SowingBookInfo> sowingBookInfos;//图书信息

    @Override
    public SowingBook parseJSON(JSONObject json) {
        super.parseJSON(json);
        // Null input returns this with every field left null.
        if (json == null) {
            return this;
        }
        // optString gives an empty string for absent titles, not null.
        rightTitle = json.optString("right_title");
        leftTitle = json.optString("left_title");
        moduleId = json.optString("module_id");
        // The list comes from the book_recommend array, handled by JsonListUtil even when that array is
        // absent.
        sowingBookInfos = JsonListUtil.parseSowingBooks(json.optJSONArray("book_recommend"));
        return this;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public String getModuleId() {
        return moduleId;
    }

    public List<SowingBookInfo> getSowingBookInfos() {
        return sowingBookInfos;
    }
}
