package com.dalreren.recharge.netbean;

import com.tormedex.bean.PublicBean;

/**
 * 下单结果的基类：读出 "pub" 状态.
 */
public class OrderBase extends PublicBean<OrderBase> {
}
