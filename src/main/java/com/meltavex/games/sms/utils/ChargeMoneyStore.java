package com.meltavex.games.sms.utils;

import com.meltavex.games.sms.bean.AccountInfo;

import java.util.HashMap;

/**
 * Static state shared process-wide by every caller; enabled starts true.
 */
public final class ChargeMoneyStore {
	
	public static AccountInfo userAccount;

	public static HashMap cache;
	
	public static boolean enabled = true;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

}
