/*
 * Stand-in for VLC's audio helper, which no registry serves: App only has it
 * make the cache folder.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;

import java.io.File;

public class AudioUtil {

	/** Makes the cache folder for cover art. */
	public static void prepareCacheFolder(Context context) {
		new File(context.getCacheDir(), "art").mkdirs();
	}
}
