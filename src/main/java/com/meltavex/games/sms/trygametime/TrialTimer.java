/*
 * Counts down a trial time on the main looper. When the time runs out while paid is false and an
 * order id is set, it starts a trial charge for that order id, using the cached charge point.
 * startTimer sets the remaining time and starts counting. pause and resume subtract the elapsed
 * uptime and repost the single timeUp runnable, so the count carries across pauses. setOrderId and
 * setPayParams record the order id and write it as the pending order in DeviceInfo, once per id.
 */
package com.meltavex.games.sms.trygametime;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.DeviceInfo;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.PayConfig;

/**
 * Trial timer: when the trial time is up, unless paid, starts the charge of the order id as a
 * trial charge. A charge of pay type 4 pauses the count until its answer comes back.
 */
public final class TrialTimer {

	/** Paid or exited: set by exitApp, cleared by a new session */
	public static boolean paid = false;

	private static Activity activity;
	private static String orderId;
	private static boolean orderKept;
	/**
	 * left is the remaining milliseconds, and since is the uptime when counting last resumed. For
	 * example, startTimer(act, 1) sets left to 60000; a pause 30000 ms later leaves 30000, and
	 * resume posts timeUp 30000 ms out.
	 */
	private static long left;
	private static long since;
	private static boolean counting = false;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			// Zeroing left means a later resume posts nothing, so each startTimer fires the charge
			// at most once.
			counting = false;
			left = 0;
			if (!paid && orderId != null) {
				ChargeRequest request = new ChargeRequest();
				// If the order id has no charge point, get returns null and the request carries a
				// null bean.
				request.bean = ChargeMoneyStore.cache.get(orderId);
				request.levelNo = orderId;
				request.channel = GlobalConfig.callbackMode;
				request.activity = activity;
				request.tryGameTime = true;
				request.startCharge();
			}
		}
	};

	/** 开始试玩计时，minutes为试玩时长（分钟），0不计时 */
	public static void startTimer(Activity act, int minutes) {
		activity = act;
		keepOrderId();
		// Zero or negative minutes leave any running count untouched, and only store the activity
		// and the order id.
		if (minutes > 0) {
			// Removing a pending timeUp and clearing counting lets resume post again for the new
			// length.
			handler.removeCallbacks(timeUp);
			left = minutes * 60000L;
			counting = false;
			resume();
		}
	}

	/** 暂停计时 */
	public static void pause() {
		// A second pause subtracts nothing, because counting is already false.
		if (counting) {
			handler.removeCallbacks(timeUp);
			left -= SystemClock.uptimeMillis() - since;
			counting = false;
		}
	}

	/** 继续计时 */
	public static void resume() {
		if (!counting && left > 0) {
			since = SystemClock.uptimeMillis();
			counting = true;
			handler.postDelayed(timeUp, left);
		}
	}

	public static void setOrderId(String id) {
		orderId = id;
		// Resetting orderKept makes a new id get written even if an earlier one was kept. Before
		// startTimer sets activity, the write waits until startTimer calls keepOrderId.
		orderKept = false;
		keepOrderId();
	}

	/** The Unity object and method that trial charge results go to, and the order id */
	public static void setPayParams(String object, String method, String id) {
		PayConfig.unityTrialObject = object;
		PayConfig.unityTrialMethod = method;
		setOrderId(id);
	}

	/** 每个订单号记一次，留到上报为止 */
	private static void keepOrderId() {
		if (!orderKept && activity != null && orderId != null) {
			DeviceInfo.setPendingOrderId(activity, orderId);
			orderKept = true;
		}
	}
}
