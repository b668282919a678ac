package com.ipaynow.wechatpay.plugin.wxapi;

import android.util.Log;

import com.ipaynow.wechatpay.plugin.config.LogConfig;
import com.ipaynow.wechatpay.plugin.utils.ParamUtil;

import payment.PayResponse;

/**
 * The plugin's log.
 */
public final class WXAPiProxy {

	public static void log(String message) {
		Log.d(LogConfig.getTag(), message);
	}

	public static void logParams(PayResponse response) {
		Log.d(LogConfig.getTag(), "order: " + ParamUtil.toQueryString(response, false));
	}

	public static void logResponse(String body) {
		Log.d(LogConfig.getTag(), "response: " + body);
	}

	public static void logError(String message) {
		Log.e(LogConfig.getTag(), message);
	}
}
