/*
 * Consumes the search and back keys, so the update dialog, which is also set not cancelable,
 * cannot be closed with them; every other key gets normal handling.
 */
package com.meltavex.games.sms.business;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 更新计费apk对话框的按键监听，屏蔽搜索键和返回键
 */
final class UpdateKeyListener implements DialogInterface.OnKeyListener {

	UpdateKeyListener(ChargeRequest request) {
		this.request = request;
	}

	private final ChargeRequest request;

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)
				|| (keyCode == KeyEvent.KEYCODE_BACK)) {

			return true;
		}
		return false;
	}
}
