package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.support.WifiDbHelper;

class WifiConnectTask implements Runnable {
    final CamSelectFragment fragment;
    private final String password;
    private final String ssid;
    private final boolean success;
    private final String extra;
    private final String security;
    private final int type;

    WifiConnectTask(CamSelectFragment fragment, boolean success, String ssid, String password, String extra, String security, int type) {
        this.fragment = fragment;
        this.success = success;
        this.ssid = ssid;
        this.password = password;
        this.extra = extra;
        this.security = security;
        this.type = type;
    }

    public void run() {
        if (success) {
            Toast.makeText(fragment.getActivity(), R.string.wi_fi_cam_connect_success, 0).show();
            fragment.wifiScanner = WifiDbHelper.getInstance(fragment.getActivity());
            fragment.wifiScanner.saveDevice(ssid, password, extra, security , type, true);

            fragment.refreshList();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.wi_fi_cam_connect_fail, 0).show();
        }

        if (CamSelectFragment.connectDialog.isShowing())
            CamSelectFragment.connectDialog.dismiss();
    }
}
