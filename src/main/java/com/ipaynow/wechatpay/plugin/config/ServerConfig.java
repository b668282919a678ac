package com.ipaynow.wechatpay.plugin.config;

/**
 * 服务器配置
 */
public final class ServerConfig {

	/**
	 * The pay gateway's address: a setting, from the system property pay.server.url.
	 */
	public static String SERVER_URL = System.getProperty("pay.server.url", "http://localhost:8721/");
}
