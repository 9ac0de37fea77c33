/*
 * Dialog button that connects to the camera at the stored list position. It shows the shared
 * connect dialog, then asks wifiHelper to connect using that row's name, SSID and password. If no
 * hotspot is found, it shows a toast and closes the connect dialog again. The choice dialog is
 * dismissed in every case.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.main.App;

class WifiConnectClickListener implements OnClickListener {
	final CamListClickListener listener;
	private final int position;

	WifiConnectClickListener(CamListClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		App.logMessage("CamSelectFragment", "已经从listView选择设备SSID："
				+ listener.fragment.adapter.getSsid(this.position), 0);

		// connectDialog is static on CamSelectFragment and is shown before connect is called.
		CamSelectFragment.connectDialog.show();

		boolean found = listener.fragment.wifiHelper.connect(
				listener.fragment.adapter.getName(this.position),
				listener.fragment.adapter.getSsid(this.position),
				listener.fragment.adapter.getPassword(this.position));
		// On failure the connect dialog is closed here; on success it stays open after this method
		// returns.
		if (!found) {
			Toast.makeText(listener.fragment.getActivity(),
					R.string.toast_cannot_find_wifi_hotspot,
					Toast.LENGTH_SHORT).show();
			CamSelectFragment.connectDialog.dismiss();
		}
		dialog.dismiss();
	}
}
