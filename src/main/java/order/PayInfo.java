package order;

/**
 * 商户的订单信息，由 {@code PayPlugin.setPayInfo} 交给插件状态保存
 */
public class PayInfo {
}
