/*
 * Resolves five resource ids by name with Resources.getIdentifier in the app's own package, so SDK
 * code can use them without the app's R class. initMainGame must run before the fields are read.
 */
package com.meltavex.games.sms.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The SDK can't see the game's R, so it looks each id up by its name in the running app's package.
 */
public final class ResInit {

	public static int main_game;
	public static int renren_logo;
	public static int renren_logo_layout;
	public static int renren_logo_pic_landscape;
	public static int renren_logo_pic_portrait;

	public static void initMainGame(Activity activity) {
		Resources res = activity.getResources();
		String pkg = activity.getPackageName();
		// getIdentifier returns 0 for a name the package doesn't define, so a missing resource
		// shows up as an id of 0.
		main_game = res.getIdentifier("main_game", "string", pkg);
		renren_logo = res.getIdentifier("renren_logo", "layout", pkg);
		renren_logo_layout = res.getIdentifier("renren_logo_layout", "id", pkg);
		renren_logo_pic_landscape = res.getIdentifier("renren_logo_pic_landscape", "drawable", pkg);
		renren_logo_pic_portrait = res.getIdentifier("renren_logo_pic_portrait", "drawable", pkg);
	}
}
