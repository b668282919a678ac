package parser;

import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;

import java.util.HashMap;

/**
 * Fills the {@link ResponseParams} it was given from a gateway answer.
 */
public class ResponseParser {

	/**
	 * Every parse method fills and returns this same instance, so a later call overwrites an
	 * earlier call's fields.
	 */
	private final ResponseParams response;

	public ResponseParser(ResponseParams response) {
		this.response = response;
	}

	/**
	 * The gateway couldn't be reached.
	 */
	public ResponseParams parseFailure() {
		response.respCode = "02";
		response.errorCode = "02";
		response.respMsg = "网络连接失败，请稍后重试";
		return response;
	}

	/**
	 * The gateway answered with an error code.
	 */
	public ResponseParams parseError(String code, HashMap data) {
		response.respCode = "01";
		response.errorCode = code;
		// Null when data lacks responseMsg; a non-string value there throws ClassCastException.
		response.respMsg = (String) data.get("responseMsg");
		response.respData = data;
		return response;
	}

	/**
	 * The gateway answered with a result.
	 */
	public ResponseParams parseResult(String code, HashMap data) {
		response.respCode = code;
		response.respData = data;
		return response;
	}
}
