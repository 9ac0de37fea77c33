/*
 * Runnable that browses the content under the given udn through DlnaBrowser and hands the result
 * to the callback; on any exception the callback receives null instead of a list.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;

import com.evberix.escamera.dlna.network.Item;

import java.util.List;

class BrowseUdnTask implements Runnable {
	private final Context context;
	private final String  udn;
	private final BrowseCallback callback;
	
	BrowseUdnTask(Context context, String  udn, BrowseCallback callback) {
		this.context = context;
		this.udn = udn;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<Item> list = null;
		try {
			list = DlnaBrowser.browse(context,udn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.onItemsLoaded(list);
		}
	}
}
