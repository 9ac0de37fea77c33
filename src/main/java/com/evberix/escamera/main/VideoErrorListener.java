/*
 * Logs a MediaPlayer error and shows VideoPlayer's error dialog.
 */
package com.evberix.escamera.main;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayer player;
	
	VideoErrorListener(VideoPlayer vp) {
		this.player = vp;
	}
	
	/*
	 * 播放出错
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		App.logMessage("VideoPlayer", "视频出错 ： " + what + " , " + extra, 4);
		this.player.showErrorDialog();
		// Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion,
		// which moves on to the next item.
		return false;
	}
}
