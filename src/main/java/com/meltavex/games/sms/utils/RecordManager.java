/*
 * Persists unsent server records as one JSON array string under "records" in the record_info
 * preferences. keep appends one record. uploadRecords posts each kept record to the record path on
 * a new thread and writes back only the ones that failed. Both hold the class lock, so a keep from
 * an uploader thread waits until a resend pass has written its result and is not overwritten by
 * it.
 */
package com.meltavex.games.sms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.games.sms.server.RecordUploader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Record manager: keeps the records that could not be sent (in the SDK's SharedPreferences)
 * and sends them at the next start.
 */
public final class RecordManager {

	private final SharedPreferences records;

	public RecordManager(Context context) {
		records = context.getSharedPreferences("record_info", 0);
	}

	/** 保存一条未发送的记录 */
	public final void keep(JSONObject record) {
		synchronized (RecordManager.class) {
			JSONArray kept = load();
			kept.put(record);
			// commit writes synchronously, so the record is stored by the time keep returns.
			records.edit().putString("records", kept.toString()).commit();
		}
	}

	/** Sends the kept records on its own thread; drops each one the server took */
	public final void uploadRecords(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (RecordManager.class) {
					JSONArray kept = load();
					JSONArray left = new JSONArray();
					for (int i = 0; i < kept.length(); i++) {
						try {
							RecordUploader.post(DeviceInfo.getPayUrl(activity) + "/record",
									kept.getJSONObject(i));
						} catch (Exception e) {
							// opt keeps the original element, so a record that fails again stays
							// for the next pass in its original order.
							left.put(kept.opt(i));
						}
					}
					records.edit().putString("records", left.toString()).commit();
				}
			}
		}).start();
	}

	private JSONArray load() {
		try {
			// Missing or unparsable stored text gives an empty array, so a bad value is replaced
			// on the next write.
			return new JSONArray(records.getString("records", "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}
}
