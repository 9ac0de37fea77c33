/*
 * Handles VideoPlayer's download messages on its looper: what 2 reports success and what 3 reports
 * failure, each with a toast.
 */
package com.evberix.escamera.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.support.DownloadManager;

class VideoMessageHandler extends Handler {
	final VideoPlayer activity;

	VideoMessageHandler(VideoPlayer act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 下载完成
		case 2:
			Toast.makeText(activity, R.string.toast_file_down_success,
					Toast.LENGTH_SHORT).show();
			// The download button hides only when DownloadManager now counts the current item's
			// URL as downloaded.
			if (DownloadManager.isDownloaded(activity.mCurrentItem.getUrl())) {
				activity.downloadButton.setVisibility(View.GONE);
			}
			break;

		// 下载失败
		case 3:
			Toast.makeText(activity, R.string.toast_file_down_file,
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
