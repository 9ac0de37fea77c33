/*
 * Reports the outcome of a camera Wi-Fi connection. On success it toasts, saves the network's
 * name, SSID, BSSID, password and level as a connected device, and refreshes the list. On failure
 * it only toasts. Either way the shared connectDialog is closed if still open.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.support.WifiDbHelper;

class WifiConnectTask implements Runnable {
    final CamSelectFragment fragment;
    private final String ssid;
    private final String name;
    private final boolean connected;
    private final String bssid;
    private final String password;
    private final int level;

    WifiConnectTask(CamSelectFragment fragment, boolean connected, String name, String ssid, String bssid, String password, int level) {
        this.fragment = fragment;
        this.connected = connected;
        this.name = name;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.level = level;
    }

    public void run() {
        if (connected) {
            Toast.makeText(fragment.getActivity(), R.string.wi_fi_cam_connect_success, Toast.LENGTH_SHORT).show();
            // Fetched again here and stored on the fragment before saveDevice uses it.
            fragment.dbHelper = WifiDbHelper.getInstance(fragment.getActivity());
            fragment.dbHelper.saveDevice(name, ssid, bssid, password , level, true);

            // Comes after saveDevice so the refreshed list includes the new device.
            fragment.refreshList();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.wi_fi_cam_connect_fail, Toast.LENGTH_SHORT).show();
        }

        if (CamSelectFragment.connectDialog.isShowing())
            CamSelectFragment.connectDialog.dismiss();
    }
}
