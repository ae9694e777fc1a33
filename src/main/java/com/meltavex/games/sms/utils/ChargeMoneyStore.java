package com.meltavex.games.sms.utils;

import com.meltavex.games.sms.bean.AccountInfo;
import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.bean.UpdateInfo;

import java.util.HashMap;

/**
 * Static state shared process-wide by every caller; enabled starts true.
 */
public final class ChargeMoneyStore {
	
	public static AccountInfo userAccount;

	/** Charge points by level number; null until the pay server's points are loaded */
	public static HashMap<String, ChargeMoneyBean> cache;
	
	/** Only one charge runs at a time: cleared when a charge starts, set again once it is handed on. */
	public static boolean enabled = true;

	/** 计费服务的更新信息 */
	public static UpdateInfo updateInfo;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

}
