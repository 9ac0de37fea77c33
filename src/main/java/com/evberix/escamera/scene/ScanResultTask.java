/*
 * Applies a finished Wi-Fi scan. It writes the scanned signal levels to the database first, then
 * refreshes the list so it shows them.
 */
package com.evberix.escamera.scene;

import android.net.wifi.ScanResult;

import java.util.List;

class ScanResultTask implements Runnable {
    final CamSelectFragment fragment;
    private final List<ScanResult> list;

    ScanResultTask(CamSelectFragment fragment, List<ScanResult> list) {
        this.fragment = fragment;
        this.list = list;
    }

    public void run() {
        fragment.dbHelper.updateSignalLevels(list);
        fragment.refreshList();
    }
}
