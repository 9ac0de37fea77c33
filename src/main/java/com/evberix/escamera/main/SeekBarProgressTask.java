/*
 * UI-thread step that applies one progress value from SeekBarScheduleThread to the seek bar and
 * current-time label, and rewrites the total-time label from the thread's duration.
 */
package com.evberix.escamera.main;

import com.evberix.escamera.dlna.util.TimeFormatter;

class SeekBarProgressTask implements Runnable {
	
	private final long progressMs;
	final SeekBarScheduleThread task;
	
	SeekBarProgressTask(SeekBarScheduleThread task, long progressMs) {
		this.task = task;
		this.progressMs = progressMs;
	}

	@Override
	public void run() {
		this.task.player.seekBar.setProgress((int) progressMs);
		this.task.player.curTimeText.setText(TimeFormatter.format((int) progressMs));
		this.task.player.totalTimeText.setText(TimeFormatter.format(task.durationMs));
	}
}
