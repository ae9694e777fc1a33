/*
 * Stores a title, a subtitle and an untyped item List. Only items can be read back; title and
 * subtitle have setters only.
 */
package com.meltavex.games.sms.bean;

import java.util.List;

public final class ItemListBean {
	private String title;
	private String subtitle;
	private List items;

	public final List getItems() {
		return this.items;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setItems(final List items) {
		this.items = items;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
