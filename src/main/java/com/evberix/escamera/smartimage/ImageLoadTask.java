/*
 * Loads one picture for a SmartImageView in two passes of the same object. On the executor thread
 * it waits while loading is paused, then reads a local file or the cached or downloaded URL, and
 * posts itself to the view's main-thread handler. The second run, on the main thread, shows the
 * result. Any load error leaves the bitmap null, so the fallback shows.
 */
package com.evberix.escamera.smartimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberix.escamera.support.BitmapUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageLoadTask implements Runnable {
	final SmartImageView view;
	private final ImageCache cache;
	private final String url;
	private final String path;
	private final int width, height, fallbackRes;
	private final ImageLoadCallback callback;
	private Bitmap bitmap;
	private boolean loaded = false;

	ImageLoadTask(SmartImageView view, ImageCache cache, String url, String path, int width, int height,
			int fallbackRes, ImageLoadCallback callback) {
		this.view = view;
		this.cache = cache;
		this.url = url;
		this.path = path;
		this.width = width;
		this.height = height;
		this.fallbackRes = fallbackRes;
		this.callback = callback;
	}

	/*
	 * 先在后台线程加载，再回到UI线程显示结果
	 */
	@Override
	public void run() {
		if (loaded) {
			view.show(url != null ? url : path, bitmap, fallbackRes, callback);
			return;
		}
		try {
			SmartImageView.waitWhilePaused();
			if (path != null) {
				Bitmap raw = BitmapUtils.loadBitmap(path);
				bitmap = BitmapUtils.roundCorners(raw, width, height, 0.0f);
			} else {
				bitmap = cache.getBitmap(url);
				if (bitmap == null) {
					bitmap = download();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even after an error, so the posted run shows the fallback instead of loading again.
		loaded = true;
		view.handler.post(this);
	}

	/** Downloads the picture over HTTP and puts it into the cache. */
	private Bitmap download() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			Bitmap downloaded = BitmapFactory.decodeStream(in);
			in.close();
			// Stores the picture under its URL and returns what the cache gives back; an
			// undecodable stream returns null and is not cached.
			return downloaded == null ? null : cache.putBitmap(url, downloaded);
		} finally {
			connection.disconnect();
		}
	}
}
