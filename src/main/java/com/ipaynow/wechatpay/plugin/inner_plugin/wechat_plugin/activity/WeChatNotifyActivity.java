package com.ipaynow.wechatpay.plugin.inner_plugin.wechat_plugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Ends a payment start: with errorCode it shows respMsg; with appId and payVoucher it hands them to
 * the WeChat app. Either way it ends at once.
 */
public class WeChatNotifyActivity extends Activity {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String appId = intent.getStringExtra("appId");
		String payVoucher = intent.getStringExtra("payVoucher");
		if (intent.hasExtra("errorCode")) {
			Toast.makeText(this, intent.getStringExtra("respMsg"), Toast.LENGTH_LONG).show();
		} else if (appId != null && payVoucher != null) {
			Intent pay = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE)
					.putExtra("appId", appId).putExtra("payVoucher", payVoucher)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(pay);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "未能打开微信", Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}
}
