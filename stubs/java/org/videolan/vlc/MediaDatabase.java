/*
 * Stand-in for VLC's media database, which no registry serves: it only opens
 * the database that App asks for at start.
 */
package org.videolan.vlc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MediaDatabase {
	private static MediaDatabase instance;
	private final SQLiteDatabase database;

	private MediaDatabase(Context context) {
		database = context.openOrCreateDatabase("vlc_media.db", Context.MODE_PRIVATE, null);
	}

	/** Opens the database once and returns it. */
	public static synchronized MediaDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MediaDatabase(context.getApplicationContext());
		}
		return instance;
	}
}
