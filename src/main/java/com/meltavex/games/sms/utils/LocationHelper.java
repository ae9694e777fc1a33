/*
 * Reads a cached fix from the enabled location providers without asking for a new one, and keeps
 * it in the static address string.
 */
package com.meltavex.games.sms.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location: the phone's last known location, "latitude,longitude", carried by the charge intent.
 */
public final class LocationHelper {

	public static String address = "";

	/** None known leaves address as it was. */
	public static void requestLocation(Activity activity) {
		try {
			LocationManager manager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			// Providers are tried in the order getProviders returns them, and the first one with a
			// known location wins.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					address = location.getLatitude() + "," + location.getLongitude();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
