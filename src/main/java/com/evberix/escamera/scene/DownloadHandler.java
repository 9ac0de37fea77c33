/*
 * Turns download status messages into UI updates on the looper the handler was created on. what 3
 * shows a failure toast. what 1 stores a percentage for the file named in msg.obj in the
 * fragment's itemMap. what 2 drops that entry and shows a success toast. The list adapter is
 * redrawn only when the fragment is in both video mode and remote mode.
 */
package com.evberix.escamera.scene;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.main.App;

class DownloadHandler extends Handler {
	private static final String TAG = "FileBrowseFragment";
	final FileBrowseFragment fragment;

	DownloadHandler(FileBrowseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		FragmentActivity activity = fragment.getActivity();
		String fileName;
		switch (msg.what) {

		// 下载失败
		case 3:
			// getActivity() is null once the fragment is detached, so the toast is skipped in that
			// case.
			if (activity != null)
				Toast.makeText(fragment.getActivity(),
						R.string.toast_file_down_file, Toast.LENGTH_SHORT).show();

			break;

		// 下载进度
		case 1:
			int download1 = msg.arg1;
			int fileSize1 = msg.arg2;
			// Multiplying before dividing keeps fractions from truncating to zero. For example,
			// 512 of 2048 gives 51200 / 2048 = 25. The product is int arithmetic, so download1
			// must stay below Integer.MAX_VALUE / 100.
			int progress = (int) ((download1 * 100) / fileSize1);

			App.logMessage(
					TAG,
					"收到下载进度更新： download = " + download1
							+ " ,fileSize = " + fileSize1 + ", | " + progress + "%",
					3);

			fileName = (String) msg.obj;

			App.logMessage(TAG, "下载更新：" + fileName, 0);

			// Both branches leave the file's entry holding the latest percentage; put alone would
			// overwrite an existing key.
			if (fragment.itemMap.containsKey(fileName)) {
				fragment.itemMap.remove(fileName);
				fragment.itemMap.put(fileName, progress);
			} else {
				fragment.itemMap.put(fileName, progress);
			}

			if (fragment.isVideoMode && fragment.isRemote) {
				fragment.listAdapter.notifyDataSetChanged();
			}

			break;

		// 下载完成
		case 2:

			fileName = (String) msg.obj;

			// Removing the entry ends the progress tracking for that file; a missing key is simply
			// ignored.
			fragment.itemMap.remove(fileName);

			if(activity != null)
			Toast.makeText(fragment.getActivity(), R.string.toast_file_down_success,
					Toast.LENGTH_SHORT).show();

			if (fragment.isVideoMode && fragment.isRemote) {
				fragment.listAdapter.notifyDataSetChanged();
			}

		}

	}
}
