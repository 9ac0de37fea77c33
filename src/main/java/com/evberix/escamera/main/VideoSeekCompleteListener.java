/*
 * Seek-completion listener registered by prepareMedia that ignores the event.
 */
package com.evberix.escamera.main;

import android.media.MediaPlayer;

class VideoSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	final VideoPlayer player;
	
	VideoSeekCompleteListener(VideoPlayer vp) {
		this.player = vp;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
}
