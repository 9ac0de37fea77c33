/*
 * Handles taps in the saved-camera list. A connected camera sends message 19 to ESCamActivity's
 * handler; any other camera gets a dialog whose confirm button lets WifiConnectClickListener
 * connect it.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evberix.camera.R;
import com.evberix.escamera.main.ESCamActivity;

class CamListClickListener implements OnItemClickListener {
	final CamSelectFragment fragment;

	CamListClickListener(CamSelectFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 已连接的摄像机打开取景画面，其他的询问是否连接
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// isConnected reads the row again from the database, so a flag changed since the list was
		// drawn is seen.
		if (fragment.adapter.isConnected(position)) {
			((ESCamActivity) fragment.getActivity()).handler.sendEmptyMessage(19);
		} else {
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(fragment.adapter.getName(position))
					.setMessage(R.string.dialog_connect_escam)
					.setPositiveButton(R.string.dialog_confirm, new WifiConnectClickListener(this, position))
					.setNegativeButton(R.string.dialog_cancel, new DismissClickListener(this)).show();
		}
	}
}
