/*
 * Performs the server exchanges behind a payment. Each request posts a query string to the
 * configured server and turns the reply into ResponseParams through one ResponseParser bound to a
 * shared ResponseParams object. Flag 1 initializes the order and then queries it, 2 queries
 * directly, 3 polls order status with bounded retries, and 4 only logs the raw reply. The
 * QueryTask listener receives progress messages, and retryCount carries over between calls on the
 * same instance.
 */
package remote;

import android.util.Log;

import com.ipaynow.wechatpay.plugin.config.ServerConfig;
import com.ipaynow.wechatpay.plugin.model.response.entity.ResponseParams;
import com.ipaynow.wechatpay.plugin.utils.HttpUtil;
import com.ipaynow.wechatpay.plugin.utils.PluginTools;
import com.ipaynow.wechatpay.plugin.utils.StringUtil;
import com.ipaynow.wechatpay.plugin.wxapi.WXAPiProxy;

import parser.ResponseParser;
import remote.RemoteService;

import java.util.HashMap;

/**
 * 远程服务实现类
 */
public final class PayQueryService implements RemoteService {

	/**
	 * The single object the parser was built with. Flag 4 and the null-reply retry path return it
	 * directly.
	 */
	private ResponseParams response = null;

	private QueryTask listener = null;

	private ResponseParser responseParser = null;

	/**
	 * Retry budget shared by both retry paths in pollOrderStatus. Nothing resets it after the
	 * constructor.
	 */
	private int retryCount = 0;

	/**
	 * 初始化远程服务
	 * 
	 * @param listener 回调接口
	 */
	public PayQueryService(QueryTask listener) {
		this.response = new ResponseParams();
		this.responseParser = new ResponseParser(response);
		this.listener = listener;
		this.retryCount = 0;
	}

	/*
	 * @param serviceFlag 服务标识
	 * @param param 服务参数
	 * 
	 * @see remote.RemoteService#request(int, java.lang.String[])
	 */
	@Override
	public final ResponseParams request(
			int serviceFlag, String... param) {
		ResponseParams result;
		String body;
		String tradeTn;
		switch (serviceFlag) {
		case 1:
			listener.updateMessage("订单初始化中...");
			tradeTn = param[0];
			// The order's own parameters are kept so chosen fields can be merged into the result
			// later.
			HashMap orderMap = PluginTools.parseParams(tradeTn, false);
			body = fetchResponse(ServerConfig.SERVER_URL,
					tradeTn);
			// A null body means the post returned null or the fixed failure text; see
			// fetchResponse.
			if (body == null) {
				result = responseParser.parseFailure();
			} else {
				HashMap map = PluginTools.parseParams(body,
						true);
				String rspCode = (String) map.get("responseCode");
				// Unless the code matches the success value, the whole reply map goes to the error
				// parser.
				if (!StringUtil.isEqual(
						"", rspCode)) {
					result = responseParser.parseError(rspCode, map);
				} else {
					HashMap resultMap = new HashMap();
					// Strips order fields not needed downstream. orderMap is merged second, so its
					// entries override same-named entries from the server reply.
					orderMap.remove("mhtOrderType");
					orderMap.remove("mhtCurrencyType");
					orderMap.remove("mhtOrderDetail");
					orderMap.remove("mhtOrderTimeOut");
					orderMap.remove("mhtOrderStartTime");
					orderMap.remove("notifyUrl");
					orderMap.remove("mhtCharset");
					orderMap.remove("mhtReserved");
					orderMap.remove("mhtSignType");
					orderMap.remove("mhtSignature");
					map.remove("funcode");
					map.remove("responseMsg");
					map.remove("responseTime");
					resultMap.putAll(map);
					resultMap.putAll(orderMap);
					String payChannelType = (String) resultMap
							.get("payChannelType");
					String appId = (String) resultMap.get("appId");
					String nowPayOrderNo = (String) resultMap
							.get("nowPayOrderNo");
					String orderSysReserveSign = (String) resultMap
							.get("orderSysReserveSign");
					
					// Builds the follow-up query from the merged values and passes the channel
					// along, so queryOrder can add it to its reply map.
					HashMap params = new HashMap();
					params.put("funcode", "");
					params.put("appId", appId);
					params.put("nowPayOrderNo", nowPayOrderNo);
					params.put("orderSysReserveSign",
							orderSysReserveSign);
					params.put("payChannelType",
							payChannelType);
					result = queryOrder(PluginTools.toQueryString(params, true), payChannelType);
					
				}
			}
			break;
		case 2:
			result = queryOrder(param);
			break;
		case 3:
			result = pollOrderStatus(param);
			break;
		case 4:
			// Flag 4 posts and logs the reply but returns the shared response without parsing it.
			tradeTn = param[0];
		    body = fetchResponse(ServerConfig.SERVER_URL,
					tradeTn);
			WXAPiProxy.logResponse(body);
			result = response;
			break;
		default:
			// Unknown flags log and return null.
			Log.i("ipaynow", "空指针-IPRemoteServices-45");
			result = null;
			break;
		}
		return result;
	}

	/**
	 * 和服务器通讯，请求服务
	 * 
	 * @param remote 远程服务地址
	 * @param param 动态参数
	 *
	 * @return 表示服务器返回的响应信息
	 */
	private static String fetchResponse(String remote, String param) {
		// Trims a successful reply. Both null and the fixed HTTPS failure text become null, so
		// callers test only one case.
		String fn = HttpUtil.post(remote, param);
		if (fn != null
				&& !fn.equals("中小开发者HTTPS服务通讯失败")) {
			fn = fn.trim();
		} else {
			fn = null;
		}
		return fn;
	}

	/**
	 * 延迟一下
	 * 
	 * @param milli 等待时间（毫秒）
	 *
	 */
	private static void pause(int milli) {
		try {
			Thread.sleep(milli);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see it; the delay simply ends
			// early.
			Thread.currentThread().interrupt();
			WXAPiProxy.logError("延迟时间方法异常");
		}
	}

	/**
	 * 查询支付结果
	 * 
	 * @param param 动态参数
	 *
	 * @return 订单状态响应对象
	 */
	private ResponseParams queryOrder(
			String... param) {
		ResponseParams result;
		// Expects two arguments, the query string and the channel code. Fewer than two throws
		// ArrayIndexOutOfBoundsException.
		String payOrderTn = param[0];
		String payWay = param[1];
		listener.updateMessage("");
		String body = fetchResponse(ServerConfig.SERVER_URL,
				payOrderTn);
		if (body == null) {
			result = responseParser.parseFailure();
		} else {
			HashMap map = PluginTools.parseParams(body, true);
			// The channel is added to the reply map so the parsed result can carry it.
			map.put("payChannelType", payWay);
			String rspCode = (String) map.get("responseCode");
			if (StringUtil.isEqual(
					"", rspCode)) {
				HashMap resultMap = new HashMap();
				map.remove("funcode");
				map.remove("responseTime");
				map.remove("responseMsg");
				resultMap.putAll(map);
				response.type = 1;
				response.status = 2;
				result = responseParser.parseResult(rspCode,
						resultMap);
			} else {
				result = responseParser.parseError(rspCode, map);
			}
		}
		return result;
	}

	/**
	 * 轮询查询订单状态
	 * 
	 * @param orderNo 查询参数
	 *
	 * @return 订单状态响应对象
	 */
	private ResponseParams pollOrderStatus(
			String... orderNo) {
		ResponseParams result;
		listener.updateMessage("");
		String mhtOrderNo = orderNo[0];
		String body = fetchResponse(ServerConfig.SERVER_URL,
				mhtOrderNo);
		if (body == null) {
			// Null replies retry with growing delays: with retryCount 0 it waits 100 ms, then 200
			// ms; once retryCount reaches 2, the next null reply is parsed as a failure, so there
			// are at most three posts.
			if (retryCount >= 2) {
				result = responseParser.parseFailure();
			} else {
				pause(100 * ++retryCount);
				// The nested call's return value is not used. This call returns the shared
				// response object that the parser was constructed with.
				pollOrderStatus(mhtOrderNo);
				result = response;
			}
		} else {
			HashMap map = PluginTools.parseParams(body, true);
			String rspCode = (String) map.get("responseCode");
			// Here a matching code is the error case, the reverse of the comparisons in request
			// and queryOrder.
			if (StringUtil.isEqual(
					rspCode, "")) {
				result = responseParser.parseError(rspCode, map);
			} else {
				HashMap resultMap = new HashMap();
				map.remove("appId");
				map.remove("");
				map.remove("mhtOrderName");
				map.remove("mhtOrderType");
				map.remove("mhtCurrencyType");
				map.remove("");
				map.remove("mhtOrderTimeOut");
				map.remove("mhtOrderStartTime");
				map.remove("mhtCharset");
				map.remove("deviceType");
				map.remove("payChannelType");
				map.remove("settleAmt");
				map.remove("responseTime");
				map.remove("signType");
				map.remove("signature");
				resultMap.putAll(map);
				String payStatus = (String) map.get("transStatus");
				// Either matched status means keep polling: wait 200 ms and recurse until
				// retryCount reaches 3, then parse whatever status came back. The count is shared
				// with null retries, so after two of those only one status retry remains.
				if (payStatus.equals("") || payStatus.equals("")) {
					if (retryCount >= 3) {
						return responseParser.parseResult(payStatus,
								resultMap);
					}
					pause(200);
					retryCount += 1;
					return pollOrderStatus(mhtOrderNo);
				}
				result = responseParser.parseResult(payStatus, resultMap);

			}
		}
		return result;
	}

}
