package com.meltavex.games.sms;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.trygametime.TrialTimer;
import com.meltavex.games.sms.utils.ChargeMoneyStore;

/**
 * Posted to the UI thread by RenRenUnityGame.chargeMoney. levelNo is the cache key, and a
 * missing bean throws here.
 */
final class UnityChargeTask implements Runnable {

	final String levelNo;
	
	UnityChargeTask(String levelNo) {
		this.levelNo = levelNo;
	}

	@Override
	public final void run() {
		ChargeMoneyStore.setEnabled(false);
		ChargeRequest request = new ChargeRequest();
		
		ChargeMoneyBean bean = ChargeMoneyStore.cache.get(levelNo);
		int payType = Integer.valueOf(bean.getPayType());
		
		// 计费类型为4时暂停试玩计时
		if (4 == payType ) {
			TrialTimer.pause();
		}
        
        request.bean = bean;
        // Channel 2 matches callbackMode 2 set by RenRenUnityGame.startApp.
        request.channel = 2;
        request.activity = RenRenUnityGame.activity;
        request.levelNo = levelNo;
        request.startCharge();
    }
}
