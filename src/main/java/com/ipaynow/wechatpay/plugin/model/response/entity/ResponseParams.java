package com.ipaynow.wechatpay.plugin.model.response.entity;

import java.util.HashMap;

/**
 * A gateway answer as the plugin reads it. respCode "01" is an error the gateway answered, "02" a
 * failure to reach it; respData holds the answer's pairs.
 */
public class ResponseParams {

	public String respCode;
	public String respMsg;
	public String errorCode;
	public HashMap respData;
	public int type;
	public int status;
}
