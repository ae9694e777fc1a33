/*
 * Registers a single receiver for package-installed events and remembers the charge point to
 * resume once the pay app arrives. ChargeRunnable stores the point with setChargeInfo before it
 * checks the installation. startPayment registers the receiver only when the pay app is missing,
 * and resetAndReport(true) unregisters it.
 */
package com.meltavex.games.sms.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/** 监控器。
 * 功能：
 * 		 1.register();  注册监听安装包
 *       2.setChargeInfo(String chargeinfo);   设置安装完成后要继续的计费点
 *       3.unregister();  注销监听安装包
 */
public final class PackageAddWatcher {

	private boolean registered = false;

	private static PackageAddWatcher instance = new PackageAddWatcher();

	/**
	 * Read directly by PackageAddReceiver; the empty string means nothing is waiting.
	 */
	String chargeInfo = "";

	/**
	 * Replaced on every getInstance call and used by both register and unregister.
	 */
	static Activity activity;

	private BroadcastReceiver receiver = new PackageAddReceiver(this);

	/**
	 * 单例模式
	 */
	private PackageAddWatcher() {
	}

	public static PackageAddWatcher getInstance(Activity act) {
		activity = act;
		return instance;
	}

	/**
	 * 注册安装包监听
	 */
	public final void register() {
		if (!registered) {
			registered = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.setPriority(Integer.MAX_VALUE);
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// Package broadcasts carry a package: URI, so without this scheme the filter would
			// match none of them.
			intentFilter.addDataScheme("package");
			activity.registerReceiver(receiver, intentFilter);// 注册监听安装包
		}
	}

	/** 注销安装包监听 */
	public final void unregister() {
		if (registered) {
			registered = false;
			activity.unregisterReceiver(receiver);
		}
	}

	/**
	 * 设置计费安装包的信息
	 */
	public final void setChargeInfo(String chargeinfo) {
		chargeInfo = chargeinfo;
	}
}
