/*
 * Holds one shared receiver for charge results and registers it at most once. getInstance must be
 * called before register or unregister, because it stores the activity and the host package name
 * that becomes the filter's action. Both register and unregister use the activity from the most
 * recent getInstance call.
 */
package com.meltavex.games.sms.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**********
 * 
 * @Class Name ChargeResultWatcher
 * @Description 计费结果的接受器
 * 
 **********/
public final class ChargeResultWatcher {

	private boolean registered = false;

	private static ChargeResultWatcher instance = new ChargeResultWatcher();

	/**
	 * Package-private so ChargeResultReceiver can compare each incoming action with it.
	 */
	static String packageName;

	private static Activity activity;

	private BroadcastReceiver receiver = new ChargeResultReceiver(this);

	/**
	 * 单例模式
	 */
	private ChargeResultWatcher() {
	}

	public static ChargeResultWatcher getInstance(Activity act) {
		activity = act;
		packageName = act.getPackageName().trim();
		return instance;
	}

	/**
	 * 注册监听 计费结果广播
	 */
	public final void register() {
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			// Highest priority places this receiver first when the broadcast is delivered in
			// order.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction(packageName);
			activity.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播监听
	 */
	public final void unregister() {
		if (registered) {
			registered = false;
			activity.unregisterReceiver(receiver);
		}
	}

}
