/*
 * Holds one token string behind a final getter and setter.
 */
package com.meltavex.games.sms.bean;

public final class TokenBean {

	private String token;

	public final String getToken() {
		return this.token;
	}

	public final void setToken(final String token) {
		this.token = token;
	}
}
