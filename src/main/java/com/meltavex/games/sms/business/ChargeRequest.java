/*
 * Carries one charge (activity, charge point, its bean and the intent built for it) and hands
 * itself to ChargeRunnable on the UI thread.
 */
package com.meltavex.games.sms.business;

import android.app.Activity;
import android.content.Intent;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.utils.ChargeMoneyStore;

/** 计费请求的执行类 */
public final class ChargeRequest {
	public Activity activity;
	public String levelNo;
	public ChargeMoneyBean bean;
	public Intent intent;
	public int channel;
	public boolean tryGameTime = false;
	
	
	/** 根据计费ID查询计费点信息 */
	public static String lookupMessage(String levelNo) {
		// Returns "NoMessage" when the cache is absent or empty, the bean's price string when the
		// trimmed id is found, and "null" otherwise.
		if ((ChargeMoneyStore.cache == null)
				|| (ChargeMoneyStore.cache.size() == 0)) {
			return "NoMessage";
		}

		if (ChargeMoneyStore.cache.get(levelNo.trim()) != null) {
			ChargeMoneyBean bean = ChargeMoneyStore.cache
					.get(levelNo.trim());
			return bean.getPrice();
		}
		return "null";
	}

	/** 处理计费请求 */
	public final void startCharge() {
		// ChargeRunnable shows dialogs and starts activities, so it is posted to the UI thread.
		activity.runOnUiThread(new ChargeRunnable(this));
	}

}
