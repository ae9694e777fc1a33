package com.meltavex.games.sms.utils;

/**
 * Static fields shared process-wide; each stays null until assigned.
 */
public final class PayConfig {

	public static String payUrl;
	
	public static String channel;
	
	public static String appId;
	
	public static String appKey;

	/** The Unity object and method that charge results go to */
	public static String unityObjectName;

	public static String unityMethodName;

	/** The Unity object and method that trial charge results go to */
	public static String unityTrialObject;

	public static String unityTrialMethod;
}
