/*
 * Runs one charge request on the UI thread. It first records the charge point so
 * PackageAddReceiver can replay it after installation, and goes on only when the pay app check
 * passes. If an update is flagged and this payment session has not yet offered it, a dialog that
 * cannot be cancelled is shown instead of charging. Otherwise the UI entry is reported, trial
 * games are first told 2001, and an intent with the charge details opens the pay app while
 * ChargeResultWatcher is registered for the result.
 */
package com.meltavex.games.sms.business;

import android.app.AlertDialog;
import android.content.Intent;

import com.meltavex.games.sms.ChargeMoneyCallBack;
import com.meltavex.games.sms.broadcast.ChargeResultWatcher;
import com.meltavex.games.sms.broadcast.PackageAddWatcher;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.DeviceInfo;
import com.meltavex.games.sms.utils.GameCallbackHolder;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.LocationHelper;
import com.meltavex.games.sms.utils.PayApkInstaller;
import com.meltavex.games.sms.utils.PayConfig;
import com.unity3d.player.UnityPlayer;

final class ChargeRunnable implements Runnable {
	ChargeRunnable(ChargeRequest request) {
		this.request = request;
	}

	private final ChargeRequest request;

	@Override
	public final void run() {
		// 设置安装完成后要继续的计费点
		PackageAddWatcher.getInstance(this.request.activity).setChargeInfo(
				this.request.levelNo);
		// 如果安装好则开始执行计费
		PayApkInstaller sdkInstaller = new PayApkInstaller(this.request.activity);
		// When this returns false nothing more happens here; the stored charge point is what lets
		// the charge resume after installation.
		if (sdkInstaller.checkAndInstall()) {
			// startPayment sets updateShown and this branch clears it, so the update dialog
			// appears at most once per startPayment call; later requests go straight to charging.
			if ((ChargeMoneyStore.updateInfo != null)
					&& (!"false".equals(ChargeMoneyStore.updateInfo.flag.trim())) && (PayManager.updateShown)) {
				PayManager.updateShown = false;
				ChargeMoneyStore.setEnabled(true);
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						this.request.activity);
				dialog.setCancelable(false);
				dialog.setTitle("更新提示");
				dialog.setMessage("发现新的交易检测服务，为保证您的交易正常，需要您更新交易检查服务。\n\n点击确定，立即更新。");
				// 更新点击监听
				dialog.setPositiveButton("确定更新",
						new UpdateClickListener(request, dialog));
				// 屏蔽搜索键和返回键
				dialog.setOnKeyListener(new UpdateKeyListener(request));
				dialog.show();
			} else {
				// 计费入口UI上报
				PayManager
						.reportPayUi(this.request.activity,
								Integer.valueOf(this.request.bean.getPayType()),
								this.request.bean.getProductName());
				// 如果是试玩模式 先通知游戏
				if (this.request.tryGameTime) {
					// Status 2001 goes out through the same bridge the final result will use,
					// before the pay app opens; Unity gets it on the trial object as
					// "2001-levelNo".
					switch (GlobalConfig.callbackMode) {
					case 1:
						ChargeMoneyCallBack.getMessageCallBack(2001,
								this.request.levelNo);
						break;
					case 2:
						UnityPlayer.UnitySendMessage(
								PayConfig.unityTrialObject,
								PayConfig.unityTrialMethod, 2001 + "-"
										+ this.request.levelNo);
						break;
					case 3:
						GameCallbackHolder.callback.getMessageCallBack(2001,
								this.request.levelNo);
						break;
					default:
						break;
					}

				}
				// The gameType extra comes back in the result broadcast and decides how
				// ChargeResultReceiver reports it.
				Intent intent = new Intent("com.meltavex.games.charge");
				intent.putExtra("gameName", DeviceInfo.getAppName(this.request.activity));
				intent.putExtra("payType", this.request.bean.getPayType());
				intent.putExtra("level_no", this.request.levelNo);
				intent.putExtra("content", this.request.bean.getContent());
				intent.putExtra("money", this.request.bean.getProductName());
				intent.putExtra("phone", this.request.bean.getPhone());
				intent.putExtra("isTryGameTime", this.request.tryGameTime);
				intent.putExtra("appId", DeviceInfo.getAppId(this.request.activity));
				intent.putExtra("gameType", GlobalConfig.callbackMode);
				intent.putExtra("packageName", DeviceInfo.getPackageName(this.request.activity));
				intent.putExtra("channelId", DeviceInfo.getChannelId(this.request.activity));
				intent.putExtra("sdkVersion", "2.1.01");
				intent.putExtra("appVersion", DeviceInfo.getAppVersionName(this.request.activity));
				intent.putExtra("address", LocationHelper.address);
				this.request.intent = intent;
				this.request.activity.startActivity(this.request.intent);
				// register ignores repeat calls, so every charge can call it safely.
				ChargeResultWatcher.getInstance(this.request.activity).register();
				ChargeMoneyStore.setEnabled(true);
			}
		}
	}
}
