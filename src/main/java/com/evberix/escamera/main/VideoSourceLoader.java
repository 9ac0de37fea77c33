/*
 * Hands a VideoLoadTask to the player's UI thread, so this runnable may start on any thread.
 */
package com.evberix.escamera.main;

class VideoSourceLoader implements Runnable {

	final VideoPlayer player;

	VideoSourceLoader(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.runOnUiThread(new VideoLoadTask(this));
	}
}
