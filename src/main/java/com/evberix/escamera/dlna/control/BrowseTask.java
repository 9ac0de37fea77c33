/*
 * Runnable that fetches the media server's root entries through DlnaBrowser away from the caller's
 * thread, logs each returned title, child count and id, and passes the list to the callback.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;

import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.main.App;

import java.util.List;

class BrowseTask implements Runnable {
	private final Context context;
	private final BrowseCallback callback;

	BrowseTask(Context context, BrowseCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<Item> list = null;
		// Any failure is only printed, so list stays null and the callback still runs, receiving
		// null.
		try {
			list = DlnaBrowser.browseRoot(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list != null) {
			App.logMessage("ControlRequestProxy",
					"同步Directory驱动器返回： list.size() = " + list.size(), 4);
			for (Item item: list) {
				App.logMessage(
								"ControlRequestProxy",
								"驱动器返回 : " + item.getTitle()
										+ " ,childCount ="
										+ item.getChildCount()
										+ " ,getStringid() = "
										+ item.getId(), 1);
			}
		}

		if (callback != null) {
			callback.onItemsLoaded(list);
		}
	}
}
