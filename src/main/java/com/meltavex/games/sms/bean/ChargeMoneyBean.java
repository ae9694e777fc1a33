package com.meltavex.games.sms.bean;

import java.io.Serializable;

/**
 * Looked up from ChargeMoneyStore.cache by level number. Every value is a string. The charge
 * paths parse payType with Integer.valueOf, so it must hold a decimal integer, and a value of 4
 * pauses the trial timer.
 */
public class ChargeMoneyBean implements Serializable {

	private String productId;
	private String productName;
	private String price;
	private String payType;
	private String extra;
	private String notifyUrl;
	private String content;
	private String phone;

	public final String getProductId() {
		return this.productId;
	}

	public final void setProductId(final String productId) {
		this.productId = productId;
	}

	public final String getProductName() {
		return this.productName;
	}

	public final void setProductName(final String productName) {
		this.productName = productName;
	}

	public final String getPrice() {
		return this.price;
	}

	public final void setPrice(final String price) {
		this.price = price;
	}

	public final String getPayType() {
		return this.payType;
	}

	public final void setPayType(final String payType) {
		this.payType = payType;
	}

	public final String getExtra() {
		return this.extra;
	}

	public final void setExtra(final String extra) {
		this.extra = extra;
	}

	public final String getNotifyUrl() {
		return this.notifyUrl;
	}

	public final void setNotifyUrl(final String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public final String getContent() {
		return this.content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setPhone(final String phone) {
		this.phone = phone;
	}
}
