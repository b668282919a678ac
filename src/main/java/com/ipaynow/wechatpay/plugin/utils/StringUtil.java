package com.ipaynow.wechatpay.plugin.utils;

/**
 * 字符串工具
 */
public final class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Two nulls are equal; a null never equals a string.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
