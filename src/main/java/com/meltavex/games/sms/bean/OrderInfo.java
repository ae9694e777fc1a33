package com.meltavex.games.sms.bean;

/**
 * 订单信息
 *
 */
public final class OrderInfo {

	/**
	 * Public mutable fields; orderCode is an int while the amount is a string.
	 */
	public String orderDate; 	// 订单时间
	public int orderCode;		// 订单代码
	public String orderName; 	// 订单名字
	public String orderAmount; 	// 订单金额
	public String orderDesc; 	// 订单描述
}
