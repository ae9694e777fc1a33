package com.meltavex.games.sms;

import android.app.Activity;

import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.business.PayManager;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.PayConfig;
import com.unity3d.player.UnityPlayer;

/**
 * 提供给Unity游戏接口
 */
public class RenRenUnityGame {
	
	/**
	 * Set by startApp and read by the other methods without a null check.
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
		RenRenUnityGame.activity = activity;
		// 2: Unity 接入方式
		GlobalConfig.callbackMode = 2;
		PayManager manager = new PayManager();
		manager.startPayment(activity, levelNo);
	}
	
	/**
	 * 资源计费接口
	 * 应用初始化完成后游戏内可以调用该方法实现计费
	 * 
	 * @param unityObject
	 *        unity对象名
	 * @param unityMethod
	 * 		  unity接口方法名
	 * @param levelNo
	 *        关卡号
	 */
	public static void chargeMoney(String unityObject, String unityMethod, String levelNo) {

		if (ChargeMoneyStore.enabled) {
			// enabled is cleared before the lookup, so on the "NoMessage" branch or an unmatched
			// value it stays false after this call.
			ChargeMoneyStore.setEnabled(false);
			// The 1005 message below is sent to the Unity object and method stored here.
			PayConfig.unityObjectName = unityObject;
			PayConfig.unityMethodName = unityMethod;
			
			if ("true".equals(ChargeRequest.lookupMessage(levelNo)) || "false".equals(ChargeRequest.lookupMessage(levelNo))) {
				activity.runOnUiThread(new UnityChargeTask(levelNo));
			} else if ("null".equals(ChargeRequest.lookupMessage(levelNo))) {
				// Code and level are joined with "-", for example level "12" gives "1005-12".
				UnityPlayer.UnitySendMessage(PayConfig.unityObjectName,
						PayConfig.unityMethodName, "1005" + "-" + levelNo);
				ChargeMoneyStore.setEnabled(true);
			} else if ("NoMessage".equals(ChargeRequest.lookupMessage(levelNo))) {
				PayManager.showProgress(activity, true, levelNo.trim());
			}
		}
	}
	
	/**
	 * 判断关卡是否已开启
	 * @param levelNo
	 *        关卡号
	 * @return 
	 *        关卡的计费状态
	 */
	public static int isOpenLevel(String levelNo) {
		return PayManager.getChargeStatus(levelNo);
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
	 * @param unityObject
	 *        unity对象名
	 * @param unityMethod
	 * 		  unity接口方法名
	 * @param orderId
	 *        订单号
	 */
	public static void setTryGameTime(String unityObject, String unityMethod, String orderId) {
		// Posted to the UI thread, so TrialTimer receives the Unity target and order id there.
		activity.runOnUiThread(new UnityTryGameTimeTask(unityObject, unityMethod, orderId));
	}
}
