package com.ipaynow.wechatpay.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP to the pay gateway.
 */
public final class HttpUtil {

	public static final String FAILURE = "中小开发者HTTPS服务通讯失败";

	/**
	 * Posts the form-encoded body.
	 *
	 * @return the answer's text, null for an answer other than 200, or {@link #FAILURE} when the
	 *         gateway can't be reached
	 */
	public static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					text.write(buffer, 0, n);
				}
			}
			return text.toString("UTF-8");
		} catch (IOException e) {
			return FAILURE;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
