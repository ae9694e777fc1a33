/*
 * Receives the charge-result broadcast sent back after ChargeRunnable opened the pay app, and
 * passes the status and charge point on to the game. The gameType extra holds the
 * GlobalConfig.callbackMode value that ChargeRunnable put into its intent, so it picks the same
 * bridge: 1 calls ChargeMoneyCallBack, 2 sends a Unity message, 3 calls
 * GameCallbackHolder.callback, and any other value is ignored.
 */
package com.meltavex.games.sms.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.games.sms.ChargeMoneyCallBack;
import com.meltavex.games.sms.trygametime.TrialTimer;
import com.meltavex.games.sms.utils.GameCallbackHolder;
import com.meltavex.games.sms.utils.PayConfig;
import com.unity3d.player.UnityPlayer;

/** 
 * 计费结果广播接收器
 */
final class ChargeResultReceiver extends BroadcastReceiver {

	ChargeResultReceiver(ChargeResultWatcher watcher) {
		this.watcher = watcher;
	}

	private final ChargeResultWatcher watcher;

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only broadcasts whose action equals the host package name, the action
		// ChargeResultWatcher registered, are handled; all others fall through untouched.
		if (ChargeResultWatcher.packageName.equals(action.trim())) {
			String levelNo = intent.getStringExtra("level_no");
			int gameType = intent.getIntExtra("gameType", -1);
			// 4000 is the status reported when the broadcast carries no callBackCode extra.
			int status = intent.getIntExtra("callBackCode", 4000);
			int payType = intent.getIntExtra("payType", 0);

			// Pay type 4 is the mode reportPayUi labels trial activation; the trial timer resumes
			// for it whatever the status is.
			if (4 == payType) {
				TrialTimer.resume();
			}
			switch (gameType) {
			case 2:
				if (4 == payType) {
					// Unity receives one string "status-levelNo", e.g. status 2001 and level "5"
					// give "2001-5"; trial charges go to the trial object and method, all others
					// to the normal ones.
					UnityPlayer.UnitySendMessage(PayConfig.unityTrialObject,
							PayConfig.unityTrialMethod, "" + status + "-"
									+ levelNo);
				} else {
					UnityPlayer.UnitySendMessage(
							PayConfig.unityObjectName,
							PayConfig.unityMethodName, "" + status + "-"
									+ levelNo);
				}
				break;
			case 1:
				ChargeMoneyCallBack.getMessageCallBack(status, levelNo);
				break;
			case 3:
				GameCallbackHolder.callback.getMessageCallBack(status,
						levelNo);
				break;
			default:
				break;
			}

		}
	}
}
