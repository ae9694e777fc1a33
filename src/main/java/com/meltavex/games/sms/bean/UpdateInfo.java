package com.meltavex.games.sms.bean;

/**
 * 计费服务更新信息; flag is "false" when there is no update.
 */
public final class UpdateInfo {

	public String flag;		// 是否有更新
	public String apkUrl;		// 下载地址
	public String apkVersion;	// 新版本号
}
