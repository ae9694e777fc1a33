/*
 * Plain static fields with no locking; the defaults hold until the readers named below fill them.
 */
package com.meltavex.games.sms.utils;

/**
 * Static state shared process-wide by the entries and DeviceInfo.
 */
public final class GlobalConfig {

	/** 接入方式：1 Cocos, 2 Unity, 3 Java */
	public static int callbackMode;

	/** 渠道ID，"0" until DeviceInfo.getChannelId reads it */
	public static String channelId = "0";

	/** 应用ID，"" until DeviceInfo.getAppId reads it */
	public static String appId = "";

	public static long startTime;

	public static long lastSaveTime;
}
