/*
 * Confirm button of WifiListDialog's camera-info dialog. It reads the typed name and password and
 * asks the fragment's WiFi helper to join the SSID at the chosen position.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evberix.camera.R;

class CameraInfoConfirmListener implements DialogInterface.OnClickListener {
	final WifiListDialog owner;
	private final int position;

	CameraInfoConfirmListener(WifiListDialog owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/**
	 * 用输入的名称和密码连接选中的摄像机
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = ((EditText) owner.view.findViewById(R.id.camera_name)).getText().toString();
		String password = ((EditText) owner.view.findViewById(R.id.camera_pwd)).getText().toString();

		// The progress dialog shows first and is dismissed here only when connect reports the SSID
		// missing; otherwise it stays up.
		CamSelectFragment.connectDialog.show();

		boolean found = owner.fragment.wifiHelper.connect(name, owner.ssidList.get(position), password);
		if (!found) {
			Toast.makeText(owner.fragment.getActivity(), R.string.toast_cannot_find_wifi_hotspot,
					Toast.LENGTH_SHORT).show();
			CamSelectFragment.connectDialog.dismiss();
		}
		dialog.dismiss();
	}
}
