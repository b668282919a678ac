/*
 * Plain holder for an order's parameters, each kept as a string in a public field.
 */
package payment;

/**
 * 订单参数：订单字符串里同名的键值
 */
public class PayResponse {

	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String mhtCharset;
	public String payChannelType;
}
