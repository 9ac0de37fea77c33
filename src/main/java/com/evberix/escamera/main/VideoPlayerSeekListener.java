/*
 * Lets the user drag the video player's seek bar and then resumes progress tracking from the new
 * position. Starting a drag bumps the shared static VideoPlayer.playTag. Releasing it seeks the
 * MediaPlayer, bumps the tag again and starts a SeekBarScheduleThread with the new tag, position
 * and duration.
 */
package com.evberix.escamera.main;

import android.util.Log;
import android.widget.SeekBar;

class VideoPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VideoPlayer player;
	
	VideoPlayerSeekListener(VideoPlayer videoPlayer){
		player = videoPlayer;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/* 手指开始拖动 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		App.logMessage("VideoPlayer", "@@@@@ onStartTrackingTouch", Log.DEBUG);
		// Bumping the tag makes it differ from the value handed to any SeekBarScheduleThread
		// started earlier.
		VideoPlayer.playTag++;
	}

	/* 手指停止拖动 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		App.logMessage("VideoPlayer", "@@@@@ onStopTrackingTouch", Log.DEBUG);
		// With no MediaPlayer the drag ends without seeking or starting a thread.
		if(player.mMediaPlayer != null) {
			player.mMediaPlayer.seekTo(seekBar.getProgress());

			VideoPlayer.playTag++;
			/* 创建线程，不断地回调该线程，完成SeekBar进度的改变 */
			new SeekBarScheduleThread(player,VideoPlayer.playTag,player.mMediaPlayer.
					getCurrentPosition(),player.mMediaPlayer.getDuration()).start();
			
		}

	}
	
}
