/*
 * Parses the category page into two insertion-ordered maps keyed by CategoryIndex. One maps each
 * category to its picture tiles and the other to its topic items. getCategoryNameList returns the
 * keys in response order, and the two lookups fetch a category's tiles or topics by such a key.
 * CategoryIndex equality and hashing rest on categoryName, so any index with the same non-empty
 * name finds the entry. TypedItem lets a list tell category headers, topics and tiles apart, and
 * the raw input stays in jsonObj.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类型页
 * <p>
 */
public class MainTypeBean extends BaseBean<MainTypeBean> {

    public static final String TYPE_FIRST = "first";
    public static final String TYPE_SECOND = "second";
    public static final String TYPE_THREE = "three";
    /**
     * Stays null when the response has no "pub" object.
     */
    public PublicResBean publicBean;

    /**
     * Holds the very object passed to parseJSON, not a copy, so later changes to that object show
     * here.
     */
    public JSONObject jsonObj;
    /**
     * Insertion order follows the response. A second category with an equal name replaces the
     * tiles but keeps the first key object and its position.
     */
    private LinkedHashMap<CategoryIndex, ArrayList<CategoryDetail>> beanMap;
    /**
     * Filled only for categories that also have a non-empty "category_detail" array. A category
     * that has topics but no tiles gets no entry.
     */
    private LinkedHashMap<CategoryIndex, ArrayList<TopicItem>> topicbeanmap;

    /**
     * 获取分类名列表.
     *
     * @return 分类名列表
     */
    public ArrayList<CategoryIndex> getCategoryNameList() {
        // Always returns a new list, never null. It is empty when no categories were parsed.
        ArrayList<CategoryIndex> categoryIndexArrayList = new ArrayList<>();
        if (beanMap == null || beanMap.size() <= 0) {
            return categoryIndexArrayList;
        }
        for (Map.Entry<CategoryIndex, ArrayList<CategoryDetail>> entry : beanMap.entrySet()) {
            CategoryIndex key = entry.getKey();
            // Keys put by parseJSON already have a name, so this filter only matters for maps
            // changed elsewhere.
            if (key != null && !TextUtils.isEmpty(key.categoryName)) {
                categoryIndexArrayList.add(key);
            }
        }

        return categoryIndexArrayList;
    }

    /**
     * 获取分类数据.
     *
     * @param categoryIndex 分类名
     * @return 分类数据
     */
    public ArrayList<CategoryDetail> getCategoryDetailByCategoryName(CategoryIndex categoryIndex) {
        // Returns null both when nothing was parsed and when the key is unknown, never an empty
        // list.
        if (beanMap == null || beanMap.size() <= 0) {
            return null;
        } else {
            // The lookup works with any CategoryIndex carrying the same name, through the equals
            // and hashCode overrides below.
            return beanMap.get(categoryIndex);
        }
    }


    /**
     * 获取专题数据.
     *
     * @param categoryIndex 分类名
     * @return 专题数据
     */
    public ArrayList<TopicItem> getCategoryTopicList(CategoryIndex categoryIndex) {
        if (topicbeanmap == null || topicbeanmap.size() <= 0) {
            return null;
        } else {
            return topicbeanmap.get(categoryIndex);
        }
    }

    @Override
    public MainTypeBean parseJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        jsonObj = jsonObject;
        JSONObject json_pub = jsonObject.optJSONObject("pub");
        if (json_pub != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(json_pub);
        }
        JSONObject json = jsonObject.optJSONObject("pri");
        if (json != null) {

            // Both maps are created only for a non-empty "category_list". Otherwise they keep
            // their earlier value, which is null on a fresh bean.
            JSONArray json_category_list = json.optJSONArray("category_list");
            if (json_category_list != null && json_category_list.length() > 0) {
                beanMap = new LinkedHashMap<>();
                topicbeanmap = new LinkedHashMap<>();
                int category_size = json_category_list.length();
                for (int i = 0; i < category_size; i++) {
                    JSONObject category_json = json_category_list.optJSONObject(i);
                    if (category_json != null) {
                        JSONArray category_detail_json = category_json.optJSONArray("category_detail");
                        // A category with a missing or empty "category_detail" array is skipped
                        // completely, including its topics.
                        if (category_detail_json != null && category_detail_json.length() > 0) {
                            CategoryIndex categoryIndex = new CategoryIndex();
                            categoryIndex.categoryName = category_json.optString("category_name");
                            categoryIndex.categoryId = category_json.optString("category_id");
                            int categoryDetailSize = category_detail_json.length();
                            ArrayList<CategoryDetail> categoryDetails = new ArrayList<>();

                            for (int j = 0; j < categoryDetailSize; j++) {
                                JSONObject category_detail_obj = category_detail_json.optJSONObject(j);
                                if (category_detail_obj != null) {
                                    CategoryDetail categoryDetail = new CategoryDetail();
                                    categoryDetail.imgUrl = category_detail_obj.optString("img_url");
                                    categoryDetail.title = category_detail_obj.optString("title");
                                    categoryDetail.contentId = category_detail_obj.optString("cid");
                                    categoryDetail.markMsg = category_detail_obj.optString("mark_msg");
                                    categoryDetail.markColor = category_detail_obj.optString("mark_color");
                                    categoryDetails.add(categoryDetail);
                                }
                            }

                            // An entry needs a non-empty name and at least one object tile. For
                            // example, a detail array of ["x", 5] yields no tiles and so no entry.
                            if (!TextUtils.isEmpty(categoryIndex.categoryName) && categoryDetails.size() > 0) {
                                beanMap.put(categoryIndex, categoryDetails);
                            }

                            //专题
                            JSONArray topic_detail_array = category_json.optJSONArray("topic_detail");
                            if (topic_detail_array != null && topic_detail_array.length() > 0) {
                                ArrayList<TopicItem> topicItems = new ArrayList<>();
                                for (int h = 0; h < topic_detail_array.length(); h++) {
                                    // A TopicItem is created before the object check and dropped
                                    // when the element is not an object.
                                    TopicItem topicItem = new TopicItem();
                                    JSONObject topic_detail_obj = topic_detail_array.optJSONObject(h);
                                    if (topic_detail_obj != null) {
                                        // A missing "type" gives 0.
                                        topicItem.type = topic_detail_obj.optInt("type");
                                        topicItem.topicId = topic_detail_obj.optString("topic_id");
                                        topicItem.imgUrl = topic_detail_obj.optString("img_url");
                                        topicItem.actionId = topic_detail_obj.optString("action_id");
                                        topicItem.actionTitle = topic_detail_obj.optString("action_title");
                                        topicItem.actionUrl = topic_detail_obj.optString("action_url");
                                        topicItems.add(topicItem);

                                    }
                                }
                                // Follows the same rule as the tile map: a named category with at
                                // least one parsed topic.
                                if (!TextUtils.isEmpty(categoryIndex.categoryName) && topicItems.size() > 0) {
                                    topicbeanmap.put(categoryIndex, topicItems);
                                }
                            }
                        }
                    }
                }

            }

        }
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public MainTypeBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }


    /**
     * The implementations return fixed codes: CategoryIndex 0, TopicItem 1 and CategoryDetail 2.
     */
    public interface TypedItem {
        /**
         * 0：一级分类 1：专题 2：三级分类
         *
         * @return int
         */
        int getItemType();
    }

    /**
     * An inner class, so each instance is tied to a MainTypeBean. parseJSON creates them through
     * the current bean.
     */
    public class CategoryIndex implements TypedItem {
        public String categoryName;
        public String categoryId;

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int hashCode() {
            // Named indexes hash by name, so two indexes both named "A" share a bucket. Unnamed
            // ones fall back to the identity hash, which matches equals.
            return TextUtils.isEmpty(categoryName) ? super.hashCode() : categoryName.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Because && binds tighter than ||, this reads as (same class, this name non-empty,
            // equal names) or identity equality. Two indexes named "A" are equal even when their
            // categoryId differs. Two unnamed indexes are equal only if they are the same object.
            return o instanceof CategoryIndex
                    && !TextUtils.isEmpty(categoryName)
                    && TextUtils.equals(((CategoryIndex) o).categoryName, categoryName)
                    || super.equals(o);
        }
    }

    public class CategoryDetail implements TypedItem {
        /**
         * The "" defaults matter only for tiles built outside parseJSON, because optString already
         * yields "" for missing keys.
         */
        public String imgUrl = "";
        public String title = "";
        //获取三级类型图片及标题
        public String contentId = "";
        public String markMsg = "";
        public String markColor = "";

        @Override
        public int getItemType() {
            return 2;
        }
    }

    public class TopicItem implements TypedItem {
        public String topicId;
        public String imgUrl;
        public String actionId;
        public int type;
        public String actionTitle;
        public String actionUrl;

        @Override
        public int getItemType() {
            return 1;
        }
    }
}
