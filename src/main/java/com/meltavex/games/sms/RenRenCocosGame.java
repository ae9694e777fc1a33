package com.meltavex.games.sms;

import android.app.Activity;

import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.business.PayManager;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.trygametime.TrialTimer;

/**
 * 提供给Cocos-2dx资源计费接口
 */
public class RenRenCocosGame {

	/**
	 * Set by startApp and read by every later method here without a null check, so startApp must
	 * run first.
	 */
	public static Activity activity;
	
	/**
	 * 用户进入游戏应用入口
	 * @param activity
	 *        用户进入游戏应用Activity
	 * @param levelNo
	 *        对应游戏关卡号         
	 */
	public static void startApp(Activity activity, int levelNo) {
		RenRenCocosGame.activity = activity;
		// 1: Cocos 接入方式
		GlobalConfig.callbackMode = 1;
		PayManager manager = new PayManager();
		manager.startPayment(activity, levelNo);
	}
	
	/**
	 * 资源计费接口
	 * 应用初始化完成后游戏内可以调用该方法实现计费
	 * @param levelNo
	 *        关卡号
	 */
	public static void chargeMoney(String levelNo) {
		// Only one charge runs at a time: enabled is cleared before a charge is dispatched, and
		// this method sets it back only on the "null" branch.
		if (ChargeMoneyStore.enabled) {

			// The string from lookupMessage picks the branch; any other value does nothing.
			if ("true".equals(ChargeRequest.lookupMessage(levelNo)) || "false".equals(ChargeRequest.lookupMessage(levelNo))) {
				ChargeMoneyStore.setEnabled(false);
				// The charge itself is built and started on the UI thread.
				activity.runOnUiThread(new CocosChargeTask(levelNo));
			} else if ("null".equals(ChargeRequest.lookupMessage(levelNo))) {
				// 1005 tells the native side the result was empty and to charge again.
				ChargeMoneyCallBack.getMessageCallBack(1005, levelNo);
				ChargeMoneyStore.setEnabled(true);
			} else if ("NoMessage".equals(ChargeRequest.lookupMessage(levelNo))) {
				// Only this branch trims levelNo.
				PayManager.showProgress(activity, true, levelNo.trim());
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
