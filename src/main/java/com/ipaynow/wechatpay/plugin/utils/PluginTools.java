package com.ipaynow.wechatpay.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's form-encoded text: key=value pairs joined by '&amp;'.
 */
public final class PluginTools {

	/**
	 * Splits the text into its pairs, URL-decoding the values when asked; a piece without '=' is
	 * skipped, and null or empty text gives an empty map.
	 */
	public static HashMap parseParams(String text, boolean decode) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (StringUtil.isEmpty(text)) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				map.put(pair.substring(0, eq), decode ? code(value, false) : value);
			}
		}
		return map;
	}

	/**
	 * Joins the pairs with non-null values, URL-encoding the values when asked.
	 */
	public static String toQueryString(Map<String, String> params, boolean encode) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(entry.getKey()).append('=')
						.append(encode ? code(entry.getValue(), true) : entry.getValue());
			}
		}
		return builder.toString();
	}

	private static String code(String value, boolean encode) {
		try {
			return encode ? URLEncoder.encode(value, "UTF-8") : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}
}
