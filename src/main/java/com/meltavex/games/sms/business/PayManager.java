/*
 * Entry point of the pay flow. startPayment sets up a session and the trial timer, the static
 * helpers upload records and events on background threads, and getChargeStatus reads charge state
 * from the cache. All uploads go through RecordUploader, whose constructor arguments select what
 * it sends. startPayment sets updateShown, which ChargeRunnable reads and clears, and
 * resetAndReport(true) ends the trial and unregisters both broadcast watchers.
 */
package com.meltavex.games.sms.business;

import android.app.Activity;
import android.content.Context;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.broadcast.ChargeResultWatcher;
import com.meltavex.games.sms.broadcast.PackageAddWatcher;
import com.meltavex.games.sms.server.RecordUploader;
import com.meltavex.games.sms.trygametime.TrialTimer;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.DeviceInfo;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.LocationHelper;
import com.meltavex.games.sms.utils.PayApkInstaller;
import com.meltavex.games.sms.utils.RecordManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** 计费管理器，管理所有的计费业务 */
public final class PayManager {
	/**
	 * True from startPayment until the first ChargeRunnable that shows the update dialog.
	 */
	public static boolean updateShown = false;
	/**
	 * Maps the cached bean's price string: "true" gives 9001, "false" gives 9002, and "null", any
	 * other text, a missing entry or no cache give 9003. Unlike lookupMessage, the id is not
	 * trimmed.
	 */
	public static int getChargeStatus(String levelNo) {
		int status = 9003;
		ChargeMoneyBean bean;
		if ((ChargeMoneyStore.cache != null)
				&& ((bean = ChargeMoneyStore.cache
						.get(levelNo)) != null)) {

			if ("true".equals(bean.getPrice().trim()))
				status = 9001;
			else if ("false".equals(bean.getPrice().trim()))
				status = 9002;
			else if ("null".equals(bean.getPrice().trim()))
				status = 9003;
		}
		return status;
	}

	/**
	 * Only starts a RecordUploader thread with these arguments; the flag and level are passed on
	 * to it.
	 */
	public static void showProgress(Activity activity, boolean showDialog, String levelNo) {
		new Thread(new RecordUploader(activity, showDialog, levelNo)).start();
	}

	public static void endSession(Context context) {
		resetAndReport(context, false);
	}

	/**
	 * With reset true it marks the trial paid and unregisters both watchers. Either way the
	 * context must be an Activity, because it is cast for the upload.
	 */
	public static void resetAndReport(Context context,boolean reset) {
		if (reset) {
			TrialTimer.paid = true;
			Activity activity = (Activity) context;
			ChargeResultWatcher.getInstance(activity).unregister();
			PackageAddWatcher.getInstance(activity).unregister();
		}
		new Thread(new RecordUploader((Activity) context,
				200, 42)).start();

	}

	public static void reportPayUi(Context context, int payMode, String money) {
		// Carriers 1, 2 and 3 get their own names, and every other value is labelled 支付宝. For
		// example carrier 3 with pay mode 2 gives operator 电信, mode 金币 and the given money.
		int operatorType = DeviceInfo.getCarrierType(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// 运营商类型
		if (operatorType == 1) {
			map.put("operator", "移动");
		} else if (operatorType == 3) {
			map.put("operator", "电信");
		} else if (operatorType == 2) {
			map.put("operator", "联通");
		} else {
			map.put("operator", "支付宝");
		}
		// 计费点种类
		if (payMode == 1) {
			map.put("mode", "激活");
		} else if (payMode == 2) {
			map.put("mode", "金币");
		} else if (payMode == 3) {
			map.put("mode", "道具");
		} else if (payMode == 4) {
			map.put("mode", "试玩激活");
		} else {
			map.put("mode", "其他");
		}
		// 计费的填充
		map.put("money", money);
		postEvent(map, context, "pay_ui_action");
	}

	private static void postEvent(HashMap<String, Object> argMap, Context ctx,
			String eventName) {
		JSONObject json = new JSONObject();
		try {
			// parse hashmap to jsonobject
			if ((argMap != null) && (argMap.size() > 0)) {
				Set<Map.Entry<String, Object>> entries = argMap.entrySet();
				for (Map.Entry<String, Object> entry:entries) {
					json.put(entry.getKey(), entry.getValue());
				}
			}

			// jsonBody and eventName are set before the thread starts, so the uploader has them
			// when it runs.
			RecordUploader http = new RecordUploader((Activity) ctx,
					400, 43);
			http.jsonBody = json.toString();
			http.eventName = eventName;
			new Thread(http).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startSession(Activity activity) {
		// Posted to the UI thread before startPayment posts the timer start, so paid is cleared
		// before the trial timer begins.
		activity.runOnUiThread(new TryGameResetRunnable(this));
		LocationHelper.requestLocation(activity);
		// Both times start out equal to the moment the session began.
		GlobalConfig.lastSaveTime = GlobalConfig.startTime = System
				.currentTimeMillis();
		new Thread(new RecordUploader(activity, 200,
				41)).start();
	}

	public final void startPayment(Activity activity, int trialMinutes) {
		updateShown = true;
		//判断计费器是否安装完毕
		PayApkInstaller sdkInstaller = new PayApkInstaller(activity);
		// Only a missing pay app needs the install watcher; PackageAddReceiver then replays the
		// waiting charge.
		if (!sdkInstaller.isPayAppInstalled()) {
			PackageAddWatcher.getInstance(activity).register();
			
		}
		//开始一次会话
		this.startSession(activity);
		//上报上一次需要上报的记录
		new RecordManager(activity.getApplicationContext()).uploadRecords(activity);
		new Thread(new RecordUploader(activity)).start();
		showProgress(activity, false, null);
		//如果有未同步的订单则再次上报
		String orderId = DeviceInfo.getPendingOrderId(activity);
		// An empty, null or "false" pending order id means there is nothing to resend.
		if (("".equals(orderId)) || (orderId == null) || ("false".equals(orderId))) {
		} else {
			new Thread(new RecordUploader(activity,orderId)).start();
		}
		// 试玩时间开始计时
		activity.runOnUiThread(new TryGameStartRunnable(this, activity,
				trialMinutes));
	}

}
