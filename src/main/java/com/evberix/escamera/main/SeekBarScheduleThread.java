/*
 * Background ticker that estimates playback position from elapsed wall-clock time and posts it to
 * the UI every 20 ms through SeekBarProgressTask. It stops once VideoPlayer.playTag moves past the
 * tag it was given, once the player is released, or on interrupt.
 */
package com.evberix.escamera.main;

import com.evberix.escamera.dlna.util.TimeFormatter;

import java.util.Date;

class SeekBarScheduleThread extends Thread {

	final VideoPlayer player;

	/**
	 * Snapshot of VideoPlayer.playTag at creation; any later bump retires this thread.
	 */
	int tag;
	int durationMs; // 存储播放时长
	long startPosition, startTime;

	/**
	 * 多线程显示SeekBar进度，并且更新TextView显示
	 */

	SeekBarScheduleThread(VideoPlayer player, int tag, long start, long duration) {
		super();

		this.player = player;

		this.tag = tag;
		this.startPosition = start;
		this.durationMs = (int) duration;
		// A negative duration becomes 60,000,000 ms, which run applies to the bar when it starts.
		if (durationMs < 0)	{
			durationMs = 60 * 1000 * 1000;
		}		
		player.seekBar.setMax((int) duration);
		player.totalTimeText.setText(TimeFormatter.format(duration));

		// Baseline for the elapsed-time estimate in the loop.
		startTime = (new Date().getTime());
	}

	@Override
	public void run() {
		super.run();
		this.player.seekBar.setMax(durationMs);
		App.logMessage("VideoPlayer",
				"SeekBarScheduleControlSunThread 线程开始 ，" + " tag = " + tag, 4);
		while (true) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			if (tag != VideoPlayer.playTag || this.player.mMediaPlayer == null) {
				break;
			}

			// The player is not queried: started at 5000 ms, this gives 6200 ms 1200 ms later.
			long progressMs = startPosition
					+ ((new Date().getTime()) - startTime);

			this.player.runOnUiThread(new SeekBarProgressTask(this,
					progressMs));
		}
	}
}
