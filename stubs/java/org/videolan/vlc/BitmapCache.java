/*
 * Stand-in for VLC's bitmap memory cache, which no registry serves: App only
 * empties it when memory runs low.
 */
package org.videolan.vlc;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** Empties the cache. */
	public void clear() {
		cache.evictAll();
	}
}
