/*
 * Runnable that prepares VideoPlayer's media from the player's url.
 */
package com.evberix.escamera.main;

class VideoLoadTask implements Runnable {
	
	final VideoSourceLoader task;
	
	VideoLoadTask(VideoSourceLoader task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.player.prepareMedia(task.player.url);
	}
}
