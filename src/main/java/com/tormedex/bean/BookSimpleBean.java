/*
 * Fills a book summary from a flat JSON object. Missing string keys become "" through optString.
 * The tag list is built only from a non-empty "tags" array and otherwise stays null. notEmpty
 * decides whether the summary is usable from bookId alone, and toString prints the fields for
 * logs. The database and JSON output overrides return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSimpleBean extends BaseBean<BookSimpleBean> {

    public String bookName;
    public String bookId;
    public String coverWap;
    public String author;
    public String introduction;
    public List<String> tags;
    public String degree;

    @Override
    public BookSimpleBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        bookName = jsonObject.optString("book_name");
        bookId = jsonObject.optString("book_id");
        coverWap = jsonObject.optString("cover_wap");
        author = jsonObject.optString("author");
        introduction = jsonObject.optString("introduction");
        degree = jsonObject.optString("degree");

        try {
            // For a missing or empty array, tags stays null rather than becoming an empty list, so
            // readers must check for null.
            JSONArray jsonArray = jsonObject.optJSONArray("tags");
            if (jsonArray != null && jsonArray.length() > 0) {
                tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    tags.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public BookSimpleBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public String toString() {
        // Prints every field except degree.
        return "BookSimpleBean{"
                + "bookName='" + bookName + '\''
                + ", bookId='" + bookId + '\''
                + ", coverWap='" + coverWap + '\''
                + ", author='" + author + '\''
                + ", introduction='" + introduction + '\''
                + ", tags=" + tags
                + '}';
    }

    /**
     * notEmpty
     *
     * @return notEmpty
     */
    public boolean notEmpty() {
        // Only bookId counts. A missing "book_id" gives "", so notEmpty returns false.
        return !TextUtils.isEmpty(bookId);
    }

}
