/*
 * Starts each browse on a new thread. browse runs a BrowseUdnTask for one object id, and
 * browseRoot runs a BrowseTask; each reports to the given callback.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;

/**
 * 异步浏览：在后台线程中浏览，结果交给BrowseCallback
 */
public class ContentBrowser {

	public static void browse(Context context, String id, BrowseCallback callback) {
		new Thread(new BrowseUdnTask(context, id, callback)).start();
	}

	public static void browseRoot(Context context, BrowseCallback callback) {
		new Thread(new BrowseTask(context, callback)).start();
	}
}
