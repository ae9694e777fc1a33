/*
 * Plain public holder for an account's id, name and token strings.
 */
package com.meltavex.games.sms.bean;

public final class AccountInfo {
	
	public String accountId;
	public String accountName;
	public String accountToken;
	
}
