/*
 * Public result code and message pair, defaulting to 0 and null.
 */
package com.meltavex.games.sms.bean;

/**
 * 支付接口返回信息
 *
 */
public final class ResultInfo {

	public int resultCode;  	// 支付状态码
	public String resultMessage;  // 支付结果信息
}
