package com.ipaynow.wechatpay.plugin.config;

/**
 * 日志配置
 */
public final class LogConfig {

	private static String tag = "PayPlugin";

	public static void setTag(String newTag) {
		tag = newTag;
	}

	public static String getTag() {
		return tag;
	}
}
