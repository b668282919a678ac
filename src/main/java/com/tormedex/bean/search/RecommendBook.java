/*
 * Parses the pub status block and the book_recommend array under pri into a list of
 * SimpleBookInfo.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.PublicBean;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.SimpleBookInfo;
import com.tormedex.utils.JsonListUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 你可能会喜欢的图书
 */
public class RecommendBook extends PublicBean<RecommendBook> {


    private List<SimpleBookInfo> recommendBooks;

    @Override
    public RecommendBook parseJSON(JSONObject json) {
        // super.parseJSON runs first, then publicBean is rebuilt from pub when that object is
        // present.
        super.parseJSON(json);
        // Returns null for null input, after the inherited parse has already run.
        if(json==null){
            return  null;
        }
        JSONObject publicJson = json.optJSONObject("pub");
        if (publicJson != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(publicJson);
        }
        JSONObject priJson = json.optJSONObject("pri");
        // Without pri, recommendBooks stays null.
        if (priJson != null) {
            JSONArray listJson = priJson.optJSONArray("book_recommend");
            recommendBooks = JsonListUtil.parseBooks(listJson);
        }
        return this;
    }

    public List<SimpleBookInfo> getRecommendBooks() {
        return recommendBooks;
    }
}
