/*
 * Builds one JSON request from device fields and posts it to the pay URL plus a path fixed by the
 * constructor, then stores or acts on the answer. run fills the common fields and adds the record
 * or order fields, shows the progress dialog if asked, and calls post. It then routes the answer:
 * update info goes into ChargeMoneyStore.updateInfo, the points list goes through loadPoints into
 * ChargeMoneyStore.cache, and an order answer clears the pending order id. On failure,
 * RecordManager keeps a record for a later resend, and a points load that carried a levelNo turns
 * charging back on.
 */
package com.meltavex.games.sms.server;

import android.app.Activity;

import com.meltavex.games.sms.RenRenCocosGame;
import com.meltavex.games.sms.RenRenJavaGame;
import com.meltavex.games.sms.RenRenUnityGame;
import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.bean.UpdateInfo;
import com.meltavex.games.sms.handler.ProgressDialogHelper;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.DeviceInfo;
import com.meltavex.games.sms.utils.GlobalConfig;
import com.meltavex.games.sms.utils.PayConfig;
import com.meltavex.games.sms.utils.RecordManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the pay server (run it on its own thread). Its form picks the request: (activity)
 * asks for the pay service's update, (activity, showDialog, levelNo) loads the charge points,
 * (activity, code, type) sends a record, (activity, orderId) reports the pending order.
 */
public final class RecordUploader implements Runnable {

	private final Activity activity;
	/**
	 * Set by the constructor; run compares it to pick the body fields and how the answer is
	 * handled, and appends it to the pay URL.
	 */
	private final String path;
	private int code;
	private int type;
	private boolean showDialog;
	private String levelNo;
	private String orderId;

	/**
	 * The caller sets jsonBody and eventName after construction and before run; only the record
	 * path sends them.
	 */
	public String jsonBody;
	public String eventName;

	/** 检查计费服务的更新 */
	public RecordUploader(Activity activity) {
		this.activity = activity;
		this.path = "update";
	}

	/** 加载计费点，levelNo不为空时加载后继续该计费 */
	public RecordUploader(Activity activity, boolean showDialog, String levelNo) {
		this.activity = activity;
		this.path = "points";
		this.showDialog = showDialog;
		this.levelNo = levelNo;
	}

	/** 上报记录：200/41 会话开始，200/42 会话结束，400/43 事件 */
	public RecordUploader(Activity activity, int code, int type) {
		this.activity = activity;
		this.path = "record";
		this.code = code;
		this.type = type;
	}

	/** 上报未同步的订单 */
	public RecordUploader(Activity activity, String orderId) {
		this.activity = activity;
		this.path = "order";
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		JSONObject body = new JSONObject();
		try {
			body.put("appId", DeviceInfo.getAppId(activity));
			body.put("channelId", DeviceInfo.getChannelId(activity));
			body.put("deviceId", DeviceInfo.getDeviceUniqueId(activity));
			body.put("packageName", DeviceInfo.getPackageName(activity));
			body.put("appVersion", DeviceInfo.getAppVersionName(activity));
			body.put("sdkVersion", "2.1.01");
			body.put("payVersion", DeviceInfo.getPayVersion(activity));
			body.put("network", DeviceInfo.getNetworkAccessType(activity));
			if ("record".equals(path)) {
				body.put("code", code);
				body.put("type", type);
				body.put("eventName", eventName);
				body.put("jsonBody", jsonBody);
				body.put("time", DeviceInfo.getCurrentTime());
			} else if ("order".equals(path)) {
				body.put("orderId", orderId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the points constructor sets showDialog; the dialog stays up for the whole request
		// and is hidden in finally on every path.
		if (showDialog) {
			ProgressDialogHelper.showProgress(activity, true, "正在获取计费信息，请稍等~~~");
		}
		try {
			// The URL is getPayUrl's value plus "/" and the path, e.g. "/points" for a
			// charge-point load or "/record" for a record.
			JSONObject answer = post(DeviceInfo.getPayUrl(activity) + "/" + path, body);
			if ("update".equals(path)) {
				UpdateInfo info = new UpdateInfo();
				// A missing flag reads as "false", the value that means no update.
				info.flag = answer.optString("flag", "false");
				info.apkUrl = answer.optString("apkUrl");
				info.apkVersion = answer.optString("apkVersion");
				ChargeMoneyStore.updateInfo = info;
			} else if ("points".equals(path)) {
				// getJSONArray throws when "points" is absent, and that goes to the catch below
				// just like a network failure.
				loadPoints(answer.getJSONArray("points"));
			} else if ("order".equals(path)) {
				// This is cleared only after a 200 answer with a JSON body, so a failed report
				// leaves the id in place for the next attempt.
				DeviceInfo.setPendingOrderId(activity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 发送失败的记录留到下次启动再发
			if ("record".equals(path)) {
				// The whole body, time included, is stored, so the later resend posts the same
				// record.
				new RecordManager(activity).keep(body);
			} else if (levelNo != null) {
				// 为计费而加载失败时，同加载成功一样恢复计费
				ChargeMoneyStore.setEnabled(true);
			}
		} finally {
			if (showDialog) {
				ProgressDialogHelper.showProgress(activity, false, "");
			}
		}
	}

	/**
	 * Parses each point into a ChargeMoneyBean keyed by its levelNo. price, payType and levelNo
	 * are required, so one point without them aborts the whole load and leaves the old cache in
	 * place. If a levelNo appears twice, the later point wins.
	 */
	private void loadPoints(JSONArray points) throws Exception {
		HashMap<String, ChargeMoneyBean> beans = new HashMap<String, ChargeMoneyBean>();
		for (int i = 0; i < points.length(); i++) {
			JSONObject point = points.getJSONObject(i);
			ChargeMoneyBean bean = new ChargeMoneyBean();
			bean.setPrice(point.getString("price"));
			bean.setPayType(point.getString("payType"));
			bean.setProductName(point.optString("productName"));
			bean.setContent(point.optString("content"));
			bean.setPhone(point.optString("phone"));
			beans.put(point.getString("levelNo"), bean);
		}
		// The map replaces the cache in one step, and only after every point has parsed.
		ChargeMoneyStore.cache = beans;
		if (levelNo != null) {
			// 加载完成后继续计费
			ChargeMoneyStore.setEnabled(true);
			// callbackMode picks the entry that resumes the charge with the same levelNo: 3 is
			// Java, 1 is Cocos, 2 is Unity. Any other value only turns charging back on.
			if (GlobalConfig.callbackMode == 3) {
				RenRenJavaGame.chargeMoney(activity, levelNo);
			} else if (GlobalConfig.callbackMode == 1) {
				RenRenCocosGame.chargeMoney(levelNo);
			} else if (GlobalConfig.callbackMode == 2) {
				RenRenUnityGame.chargeMoney(PayConfig.unityObjectName,
						PayConfig.unityMethodName, levelNo);
			}
		}
	}

	/** POST a JSON body, answer the server's JSON */
	public static JSONObject post(String url, JSONObject body) throws Exception {
		// Opens a new connection for each call, with 5000 ms connect and read timeouts. Any status
		// other than 200 throws IOException, and so does an answer body that isn't a JSON object.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns -1 or 0, and the whole answer is then decoded as
			// UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("utf-8"));
		} finally {
			// Runs on every path, including the throw on a non-200 status.
			conn.disconnect();
		}
	}
}
