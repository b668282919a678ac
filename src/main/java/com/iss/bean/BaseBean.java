package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * Base of the beans that the server's JSON and the local database fill.
 *
 * @param <T> the bean itself
 */
public abstract class BaseBean<T> {

    public abstract T parseJSON(JSONObject jsonObject);

    public abstract JSONObject toJSON();

    public abstract T cursorToBean(Cursor cursor);

    public abstract ContentValues beanToValues();
}
