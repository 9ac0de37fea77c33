/*
 * Runs the player's blocking prepare; any exception is printed and turns into the player's error
 * dialog instead of reaching the caller.
 */
package com.evberix.escamera.main;

class VideoPrepareTask implements Runnable {

	final VideoPlayer player;

	VideoPrepareTask(VideoPlayer player) {
		this.player = player;
	}

	/*
	 * 准备播放，失败时显示错误对话框
	 */
	@Override
	public void run() {
		try {
			player.mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.showErrorDialog();
		}
	}
}
