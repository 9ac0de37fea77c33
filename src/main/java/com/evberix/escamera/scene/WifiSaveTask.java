/*
 * Logs the call, marks the given SSID in the database as the connected network with its signal
 * level, then refreshes the list so the change shows.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.main.App;

class WifiSaveTask implements Runnable {
    final CamSelectFragment fragment;
    private final int signalLevel;
    private final String ssid;

    WifiSaveTask(CamSelectFragment fragment, String ssid, int signalLevel) {
        this.fragment = fragment;
        this.ssid = ssid;
        this.signalLevel = signalLevel;
    }

    public void run() {
        App.logMessage("CamSelectFragment", " mDBDbHelper.updataActivityWifiStatus, ssid = " + ssid + ", signalLevel = " + signalLevel, 4);
        fragment.dbHelper.markConnected(ssid, signalLevel);
        fragment.refreshList();
    }
}
