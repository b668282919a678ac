/*
 * Converts JSON arrays from server answers into lists of beans or strings. Each bean method passes
 * a lambda to the shared generic parse. That method walks the array and builds one bean per object
 * element through the bean's own parseJSON.
 */
package com.tormedex.utils;

import com.tormedex.bean.SimpleBookInfo;
import com.tormedex.bean.search.SearchKeyAndHot;
import com.tormedex.bean.search.SearchResultItem;
import com.tormedex.bean.search.SowingBookInfo;
import com.tormedex.bean.search.SpecialRecommendItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 数组转列表；数组缺失时返回 null，非对象的元素跳过.
 */
public class JsonListUtil {

    public static List<SowingBookInfo> parseSowingBooks(JSONArray array) {
        return parse(array, json -> new SowingBookInfo().parseJSON(json));
    }

    public static ArrayList<String> parseStrings(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Unlike parse, every element is kept, because non-string values are turned into text.
            // So the list is as long as the array: [1, "a"] gives ["1", "a"].
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<SearchKeyAndHot> parseSearchKeys(JSONArray array) {
        return parse(array, json -> new SearchKeyAndHot().parseJSON(json));
    }

    public static List<SearchResultItem> parseSearchResults(JSONArray array) {
        return parse(array, json -> new SearchResultItem().parseJSON(json));
    }

    public static List<SpecialRecommendItem> parseSpecialRecommends(JSONArray array) {
        return parse(array, json -> new SpecialRecommendItem().parseJSON(json));
    }

    public static List<SimpleBookInfo> parseBooks(JSONArray array) {
        return parse(array, json -> new SimpleBookInfo().parseJSON(json));
    }

    /**
     * A missing array returns null, but an empty array returns an empty list, so callers can tell
     * the two apart. optJSONObject gives null for strings, numbers, nested arrays and JSON null,
     * so those are skipped. For example, [{...}, 3, {...}] yields two beans.
     */
    private static <T> List<T> parse(JSONArray array, Function<JSONObject, T> parser) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(parser.apply(json));
            }
        }
        return list;
    }
}
