/*
 * Copies one recommended book's "rcb_*" string values from JSON onto public fields, and returns
 * null for a null object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShelfRcbBooks extends Object implements Serializable {
    public String rcbBookId;
    public String rcbBookTitle;
    public String rcbBookSub;
    public String rcbBookSubColor;
    public String rcbBookImg;

    public ShelfRcbBooks parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString never yields null here, so an absent key leaves a non-null default rather than
        // null.
        rcbBookId = jsonObject.optString("rcb_id");
        rcbBookTitle = jsonObject.optString("rcb_title");
        rcbBookSub = jsonObject.optString("rcb_sub");
        rcbBookSubColor = jsonObject.optString("rcb_sub_color");
        rcbBookImg = jsonObject.optString("rcb_img");
        return this;
    }
}
