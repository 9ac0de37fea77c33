/*
 * Puts an Item into an Intent as a Serializable extra under one fixed key and casts it back;
 * readItem gives null when the extra is absent.
 */
package com.evberix.escamera.dlna.network;

import android.content.Intent;

/**
 * 在Intent中传递Item
 */
public class DlnaIntentReader {
	private static final String EXTRA_ITEM = "dlna_item";

	public static void putItem(Item item, Intent intent) {
		intent.putExtra(EXTRA_ITEM, item);
	}

	public static Item readItem(Intent intent) {
		return (Item) intent.getSerializableExtra(EXTRA_ITEM);
	}
}
