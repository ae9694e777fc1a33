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
	ChargeRunnable(ChargeRequest pre) {
		this.outer = pre;
	}

	private final ChargeRequest outer;

	@Override
	public final void run() {
		// 设置安装完成后要继续的计费点
		PackageAddWatcher.getInstance(this.outer.activity).setChargeInfo(
				this.outer.levelNo);
		// 如果安装好则开始执行计费
		PayApkInstaller sdkInstaller = new PayApkInstaller(this.outer.activity);
		if (sdkInstaller.checkAndInstall()) {
			if ((ChargeMoneyStore.updateInfo != null)
					&& (!"false".equals(ChargeMoneyStore.updateInfo.flag.trim())) && (PayManager.updateShown)) {
				PayManager.updateShown = false;
				ChargeMoneyStore.setEnabled(true);
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						this.outer.activity);
				dialog.setCancelable(false);
				dialog.setTitle("更新提示");
				dialog.setMessage("发现新的交易检测服务，为保证您的交易正常，需要您更新交易检查服务。\n\n点击确定，立即更新。");
				// 更新点击监听
				dialog.setPositiveButton("确定更新",
						new UpdateClickListener(outer, dialog));
				// 屏蔽搜索键和返回键
				dialog.setOnKeyListener(new UpdateKeyListener(outer));
				dialog.show();
			} else {
				DeviceInfo.getCarrierType(this.outer.activity);

				// 计费入口UI上报
				new PayManager();
				PayManager
						.reportPayUi(this.outer.activity,
								Integer.valueOf(this.outer.bean.getPayType()),
								this.outer.bean.getProductName());
				// 如果是试玩模式 先通知游戏
				if (this.outer.tryGameTime) {
					switch (GlobalConfig.callbackMode) {
					case 1:
						ChargeMoneyCallBack.getMessageCallBack(2001,
								this.outer.levelNo);
						break;
					case 2:
						UnityPlayer.UnitySendMessage(
								PayConfig.unityTrialObject,
								PayConfig.unityTrialMethod, 2001 + "-"
										+ this.outer.levelNo);
						break;
					case 3:
						GameCallbackHolder.callback.getMessageCallBack(2001,
								this.outer.levelNo);
						break;
					default:
						break;
					}

				}
				Intent intent = new Intent("com.meltavex.games.charge");
				intent.putExtra("gameName", DeviceInfo.getAppName(this.outer.activity));
				intent.putExtra("payType", this.outer.bean.getPayType());
				intent.putExtra("level_no", this.outer.levelNo);
				intent.putExtra("content", this.outer.bean.getContent());
				intent.putExtra("money", this.outer.bean.getProductName());
				intent.putExtra("phone", this.outer.bean.getPhone());
				intent.putExtra("isTryGameTime", this.outer.tryGameTime);
				intent.putExtra("appId", DeviceInfo.getAppId(this.outer.activity));
				intent.putExtra("gameType", GlobalConfig.callbackMode);
				intent.putExtra("packageName", DeviceInfo.getPackageName(this.outer.activity));
				intent.putExtra("channelId", DeviceInfo.getChannelId(this.outer.activity));
				intent.putExtra("sdkVersion", "2.1.01");
				intent.putExtra("appVersion", DeviceInfo.getAppVersionName(this.outer.activity));
				intent.putExtra("address", LocationHelper.address);
				this.outer.intent = intent;
				this.outer.activity.startActivity(this.outer.intent);
				ChargeResultWatcher.getInstance(this.outer.activity).register();
				ChargeMoneyStore.setEnabled(true);
			}
		}
	}
}
