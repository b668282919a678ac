/*
 * Parses one search result entry, whose result_type picks which single field gets filled: a book,
 * a horizontal book list, hot keys, a carousel SowingBook or a SpecialRecommend. The is* checks
 * compare resultType to fixed strings. So at most one branch runs, and every other field stays
 * null.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.PublicBean;
import com.tormedex.bean.SimpleBookInfo;
import com.tormedex.utils.JsonListUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultItem extends PublicBean<SearchResultItem> {

    private String resultType;
    private SimpleBookInfo simpleBookInfo;
    private SowingBook sowingBook;
    private SpecialRecommend specialRecommend;
    private List<SimpleBookInfo> bookRecommends;
    private ArrayList<String> hotKeys;

    @Override
    public SearchResultItem parseJSON(JSONObject json) {
        super.parseJSON(json);
        // Null input returns this, not null, with resultType unset so every is* check is false.
        if (json == null) {
            return this;
        }
        this.resultType = json.optString("result_type");//1:图书，2.横向标题的图书，3.热门搜索词,4.Banner轮播图,5.专题推荐
        // The item key holds an object for types 1, 4 and 5 and an array for types 2 and 3, so
        // each branch reads it with the matching opt call.
        if (isBook()) {
            JSONObject itemJson = json.optJSONObject("item");
            // A SimpleBookInfo is created even when item is not an object.
            simpleBookInfo = new SimpleBookInfo();
            simpleBookInfo.parseJSON(itemJson);
        }
        if (isHorizontalBookRecommend()) {
            JSONArray itemJson = json.optJSONArray("item");
            bookRecommends = JsonListUtil.parseBooks(itemJson);
        }
        if (isHotKey()) {
            JSONArray itemJson = json.optJSONArray("item");
            hotKeys = JsonListUtil.parseStrings(itemJson);
        }
        if (isSowingBook()) {
            sowingBook = new SowingBook();
            sowingBook.parseJSON(json.optJSONObject("item"));
        }
        if(isSpecialRecommend()){
            specialRecommend = new SpecialRecommend();
            specialRecommend.parseJSON(json.optJSONObject("item"));
        }
        return this;
    }

    public String getResultType() {
        return resultType;
    }

    public SimpleBookInfo getSimpleBookInfo() {
        return simpleBookInfo;
    }

    public SowingBook getSowingBook() {
        return sowingBook;
    }

    public SpecialRecommend getSpecialRecommend() {
        return specialRecommend;
    }

    public List<SimpleBookInfo> getBookRecommends() {
        return bookRecommends;
    }

    public ArrayList<String> getHotKeys() {
        return hotKeys;
    }

    /**
     * Unknown or empty type strings match none of these checks, leaving the item with only
     * resultType set.
     */
    public boolean isBook() {
        return "1".equals(resultType);
    }

    public boolean isHorizontalBookRecommend() {
        return "2".equals(resultType);
    }

    public boolean isHotKey() {
        return "3".equals(resultType);
    }

    public boolean isSowingBook() {
        return "4".equals(resultType);
    }

    public boolean isSpecialRecommend() {
        return "5".equals(resultType);
    }
}
