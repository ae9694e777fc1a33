/*
 * A single static slot that the Java entry fills, and that tests set directly.
 */
package com.meltavex.games.sms.utils;

import com.meltavex.games.sms.JavaGameCallBack;

/**
 * The Java game's callback, stored by RenRenJavaGame.startApp.
 */
public final class GameCallbackHolder {

	public static JavaGameCallBack callback;
}
