package com.meltavex.games.sms;

import android.app.Activity;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.business.PayManager;
import com.meltavex.games.sms.trygametime.TrialTimer;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.GameCallbackHolder;
import com.meltavex.games.sms.utils.GlobalConfig;

/**
 * 提供给java游戏的充值接口
 */
public class RenRenJavaGame {

	/**
	 * Set by startApp and overwritten by each chargeMoney call; the lifecycle methods use
	 * whichever Activity was stored last.
	 */
	public static Activity activity;
	
	/**
	 * 用户进入游戏应用入口
	 * @param activity
	 *        用户进入游戏应用Activity
	 * @param levelNo
	 *        对应游戏关卡号  
	 * @param callback
	 *        回调接口
	 */
	public static void startApp(Activity activity, int levelNo, JavaGameCallBack callback) {
		
		RenRenJavaGame.activity = activity;
		// The "null" branch of chargeMoney calls this callback without a null check, so startApp
		// must run first.
		GameCallbackHolder.callback = callback;
		// 3: Java 接入方式
		GlobalConfig.callbackMode = 3;
		PayManager manager = new PayManager();
		manager.startPayment(activity, levelNo);
		
	}
	
	/**
	 * 资源计费接口
	 * 应用初始化完成后游戏内可以调用该方法实现计费
	 * @param activity
	 *        发起计费的Activity
	 * @param levelNo
	 *        关卡号
	 */
	public static void chargeMoney(Activity activity, String levelNo) {
		// enabled is cleared before a charge starts, so a second call does nothing until
		// something sets it back.
		if (ChargeMoneyStore.enabled) {
			
			if ("true".equals(ChargeRequest.lookupMessage(levelNo)) || "false".equals(ChargeRequest.lookupMessage(levelNo))) {

				// Unlike the Cocos and Unity entries, the charge starts on the calling thread, not
				// through runOnUiThread.
				ChargeMoneyStore.setEnabled(false);
				ChargeRequest request = new ChargeRequest();
				
				// A bean must exist for levelNo: a missing entry makes getPayType throw
				// NullPointerException, and a non-numeric pay type throws NumberFormatException.
				ChargeMoneyBean bean = ChargeMoneyStore.cache.get(levelNo);
				int payType = Integer.valueOf(bean.getPayType());
				
				// 计费类型为4时暂停试玩计时
				if (4 == payType ) {
					TrialTimer.pause();
				}
		        
		        RenRenJavaGame.activity = activity;
		        request.bean = bean;
		        // 3 matches the callbackMode that startApp sets for the Java entry.
		        request.channel = 3;
		        request.activity = activity;
		        request.levelNo = levelNo;
		        request.startCharge();
			} else if ("null".equals(ChargeRequest.lookupMessage(levelNo))) {
				// 1005 means the result was empty and the game can charge again, so enabled is
				// reopened.
				GameCallbackHolder.callback.getMessageCallBack(1005, levelNo);
				ChargeMoneyStore.setEnabled(true);
			} else if ("NoMessage".equals(ChargeRequest.lookupMessage(levelNo))) {
				PayManager.showProgress(RenRenJavaGame.activity, true, levelNo.trim());
			}
		}
	}
	
	/**
	 * 判断关卡是否已开启
	 * @param key
	 *        关卡号
	 * @return 
	 *        关卡的计费状态
	 */
	public static int isOpenLevel(String key) {
		return PayManager.getChargeStatus(key);
	}
	
	/**
	 * 应用切换到前台时调用
	 */
	public static void changeToForeground() {
		PayManager payManager = new PayManager();
		payManager.startSession(activity);
	}
	
	/**
	 * 应用切换到后台时调用
	 */
	public static void changeToBackground() {
		PayManager.endSession(activity);
	}
	
	/**
	 * 退出应用时调用
	 */
	public static void exitApp() {
		PayManager.resetAndReport(activity, true);
	}
	
	/**
	 * 设置试玩时间
	 * @param orderId
	 *        订单号
	 */
	public static void setTryGameTime(String orderId) {
		TrialTimer.setOrderId(orderId);
	}
}
