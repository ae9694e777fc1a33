/*
 * Resumes a charge that was waiting for the pay app to be installed. When the system reports that
 * the package com.meltavex.games.pay was added, the charge point stored in the watcher is sent
 * again through the entry point that matches GlobalConfig.callbackMode.
 */
package com.meltavex.games.sms.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.games.sms.RenRenCocosGame;
import com.meltavex.games.sms.RenRenJavaGame;
import com.meltavex.games.sms.RenRenUnityGame;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.PayConfig;

final class PackageAddReceiver extends BroadcastReceiver {
	PackageAddReceiver(PackageAddWatcher watcher) {
		this.watcher = watcher;
	}

	private final PackageAddWatcher watcher;

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 安装包类型为：com.meltavex.games.pay
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				&& "com.meltavex.games.pay".equals(intent.getDataString().substring(8))) {
			// An empty charge point means no charge is waiting, so nothing is replayed.
			if ((this.watcher.chargeInfo != null)
					&& (!"".equals(this.watcher.chargeInfo))) {

				// Mode 3 also needs the activity stored by PackageAddWatcher; an unknown mode does
				// nothing.
				if (GlobalConfig.callbackMode == 3) {
					// java版
					RenRenJavaGame.chargeMoney(
							PackageAddWatcher.activity,
							this.watcher.chargeInfo);
				} else if (GlobalConfig.callbackMode == 1) {
					// cocos版
					RenRenCocosGame.chargeMoney(this.watcher.chargeInfo);
				} else if (GlobalConfig.callbackMode == 2) {
					// untiy版
					RenRenUnityGame.chargeMoney(PayConfig.unityTrialObject,
							PayConfig.unityTrialMethod,
							this.watcher.chargeInfo);
				}
			}
		}
	}
}
