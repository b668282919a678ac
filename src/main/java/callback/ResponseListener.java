/*
 * Callback contract with one method, which receives the ResponseParams produced by a remote call.
 */
package callback;

import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;

/**
 * 接口调用回调接口
 */
public interface ResponseListener {

	void onResponse(ResponseParams response);
}
