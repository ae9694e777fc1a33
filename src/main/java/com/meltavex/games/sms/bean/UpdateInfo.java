/*
 * Holds the three strings that RecordUploader reads from the pay server's update answer.
 */
package com.meltavex.games.sms.bean;

/**
 * The pay service's update info; flag is "false" when there is no update.
 */
public final class UpdateInfo {

	public String flag;		// 是否有更新
	public String apkUrl;		// 下载地址
	public String apkVersion;	// 新版本号
}
