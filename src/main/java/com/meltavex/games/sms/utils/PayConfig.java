package com.meltavex.games.sms.utils;

/**
 * Static fields shared process-wide; each stays null until assigned.
 */
public final class PayConfig {

	public static String payUrl;
	
	public static String channel;
	
	public static String appId;
	
	public static String appKey;

	/** Unity对象名及方法名，计费结果发往这里 */
	public static String unityObjectName;

	public static String unityMethodName;

	/** 试玩计费结果发往的Unity对象名及方法名 */
	public static String unityTrialObject;

	public static String unityTrialMethod;
}
