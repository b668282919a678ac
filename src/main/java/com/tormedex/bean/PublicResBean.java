package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "pub" block of a server answer; status "0" is success.
 */
public class PublicResBean implements Serializable {

    private String status;

    /**
     * Returns null for a null block.
     */
    public PublicResBean parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        status = jsonObject.optString("status");
        return this;
    }

    public String getStatus() {
        return status;
    }
}
