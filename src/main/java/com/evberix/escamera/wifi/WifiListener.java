package com.evberix.escamera.wifi;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * WiFi事件回调
 */
public interface WifiListener {
	/** A scan was started. */
	void onScanRequested();

	/** Signal level (0-4) of the connected network. */
	void onSignalChanged(String ssid, int level);

	/** A connection asked with connect() ended: name, ssid, bssid, password, signal level, connected. */
	void onConnected(String name, String ssid, String bssid, String password, int level, boolean connected);

	/** Results of a scan started by startScan(). */
	void onScanResults(List<ScanResult> results);

	/** Results the system delivered unasked. */
	void onScanUpdated(List<ScanResult> results);
}
