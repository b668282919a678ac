package com.ipaynow.wechatpay.plugin.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import payment.PayResponse;

/**
 * The order string and {@link PayResponse}: each public field of PayResponse is the pair of the
 * same name.
 */
public final class ParamUtil {

	/**
	 * @return the order, or null when the text holds no key=value pair
	 */
	public static PayResponse parse(String data) {
		HashMap params = PluginTools.parseParams(data, true);
		if (params.isEmpty()) {
			return null;
		}
		PayResponse response = new PayResponse();
		try {
			for (Field field : PayResponse.class.getFields()) {
				field.set(response, params.get(field.getName()));
			}
		} catch (IllegalAccessException e) {
			return null;
		}
		return response;
	}

	public static String toQueryString(PayResponse response, boolean encode) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			for (Field field : PayResponse.class.getFields()) {
				params.put(field.getName(), (String) field.get(response));
			}
		} catch (IllegalAccessException e) {
			return "";
		}
		return PluginTools.toQueryString(params, encode);
	}
}
