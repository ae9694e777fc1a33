package com.meltavex.games.sms.utils;

/**
 * Static fields shared process-wide; each stays null until assigned.
 */
public final class PayConfig {

	public static String payUrl;
	
	public static String channel;
	
	public static String appId;
	
	public static String appKey;
}
