package com.tormedex.net;

import android.text.TextUtils;

/**
 * 拼接服务器地址.
 */
public class UrlHelper {

    /**
     * The server's address that relative paths are joined to: a setting.
     */
    public static String baseUrl = "http://localhost/";

    /**
     * An absolute address is kept, a relative path is joined to baseUrl, and an empty one stays
     * empty.
     */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
