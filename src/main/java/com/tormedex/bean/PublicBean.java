package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the server answers that carry a "pub" block; subclasses read their "pri" block after
 * calling this parse.
 *
 * @param <T> the bean itself
 */
public class PublicBean<T> implements Serializable {

    public PublicResBean publicBean;

    /**
     * Reads the "pub" block; a null object or a missing block leaves publicBean null.
     */
    @SuppressWarnings("unchecked")
    public T parseJSON(JSONObject jsonObject) {
        if (jsonObject != null) {
            publicBean = new PublicResBean().parseJSON(jsonObject.optJSONObject("pub"));
        }
        return (T) this;
    }

    public boolean isSuccess() {
        return publicBean != null && "0".equals(publicBean.getStatus());
    }
}
