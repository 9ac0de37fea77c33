/*
 * Handles the app's WiFi as one broadcast receiver registered for scan results, RSSI changes and
 * network state changes. startScan marks the next scan results as asked for, so onReceive passes
 * them to onScanResults rather than onScanUpdated. connect remembers the requested camera until a
 * network state change shows it joined or failed, then reports onConnected once. Listeners are
 * notified from a copy of the list, so one may remove itself during a callback. The camera's
 * address, port and RTSP URL come from the WiFi gateway.
 */
package com.evberix.escamera.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像机WiFi连接管理：扫描、连接、信号变化，通知各个WifiListener
 */
public class WifiConnector extends BroadcastReceiver {
	private static WifiConnector instance;

	private final WifiManager wifiManager;
	private final List<WifiListener> listeners = new ArrayList<WifiListener>();
	private boolean active = true;
	private boolean scanRequested = false;

	/** The connection asked with connect(), until it ends */
	private String pendingName, pendingSsid, pendingPassword;

	private WifiConnector(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered on the application context that getInstance passes, so the receiver holds no
		// activity.
		context.registerReceiver(this, filter);
	}

	/**
	 * The one instance; the first caller gives the context.
	 */
	public static synchronized WifiConnector getInstance(Context context) {
		if (instance == null) {
			instance = new WifiConnector(context.getApplicationContext());
		}
		return instance;
	}

	public void addListener(WifiListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(WifiListener listener) {
		listeners.remove(listener);
	}

	private List<WifiListener> copyListeners() {
		return new ArrayList<WifiListener>(listeners);
	}

	/**
	 * Scan results are delivered only while active.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Starts a WiFi scan; its results go to onScanResults().
	 */
	public void startScan() {
		// Set before the scan starts, so its results broadcast finds the flag.
		scanRequested = true;
		wifiManager.startScan();
		for (WifiListener l : copyListeners()) {
			l.onScanRequested();
		}
	}

	/**
	 * WiFi off: switch it on; connected: tell the signal level.
	 */
	public void checkWifiState() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			return;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		// A network id of -1 means no network is joined, so no level is reported.
		if (info != null && info.getNetworkId() != -1) {
			notifySignal(WifiManager.calculateSignalLevel(info.getRssi(), 5));
		}
	}

	private void notifySignal(int level) {
		String ssid = getSsid();
		for (WifiListener l : copyListeners()) {
			l.onSignalChanged(ssid, level);
		}
	}

	/**
	 * Connects to a scanned network with WPA.
	 * 
	 * @return false when no scanned network has that SSID
	 */
	public boolean connect(String name, String ssid, String password) {
		boolean found = false;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				if (ssid.equals(r.SSID)) {
					found = true;
				}
			}
		}
		if (!found) {
			return false;
		}
		WifiConfiguration config = new WifiConfiguration();
		// Android wants a plain SSID and WPA key in double quotes: camera becomes "camera".
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		pendingName = name;
		pendingSsid = ssid;
		// The pending fields are set before the network is enabled, so the state broadcast it
		// causes can match them.
		pendingPassword = password;
		// addNetwork returns the new network id, and enableNetwork with true joins it and disables
		// the others.
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
		return true;
	}

	/**
	 * Weak signal: scan again, which brings the camera list to the front.
	 */
	public void handleWeakSignal() {
		startScan();
	}

	/** The camera's address: the WiFi gateway */
	public String getGatewayIp() {
		// The gateway int is little-endian: 0x0100A8C0 formats as 192.168.0.1.
		return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
	}

	/** The camera's command port */
	public int getPort() {
		return 8888;
	}

	/** The camera stream's address */
	public String getRtspUrl() {
		return "rtsp://" + getGatewayIp() + ":" + getPort();
	}

	/** The connected SSID without quotes */
	public String getSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// getSSID wraps the name in quotes, which are removed so it compares with the plain SSIDs
		// used elsewhere.
		return ssid == null ? null : ssid.replace("\"", "");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			boolean asked = scanRequested;
			// The flag is consumed even while inactive, so a later unasked scan is not taken as
			// the asked one.
			scanRequested = false;
			if (!active) {
				return;
			}
			List<ScanResult> results = wifiManager.getScanResults();
			for (WifiListener l : copyListeners()) {
				if (asked) {
					l.onScanResults(results);
				} else {
					l.onScanUpdated(results);
				}
			}
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			// A missing RSSI extra defaults to -200, which gives level 0.
			notifySignal(WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), 5));
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) && pendingSsid != null) {
			NetworkInfo network = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Connected only when the joined network is the requested SSID. Joining any other
			// network counts as failed, and states such as connecting wait for the next broadcast.
			boolean connected = network != null && network.isConnected() && pendingSsid.equals(getSsid());
			boolean failed = network != null && (network.getDetailedState() == NetworkInfo.DetailedState.FAILED
					|| network.isConnected() && !connected);
			if (connected || failed) {
				WifiInfo info = wifiManager.getConnectionInfo();
				String name = pendingName, ssid = pendingSsid, password = pendingPassword;
				// Cleared before the callbacks, so each request is reported once and later state
				// broadcasts are ignored until connect runs again.
				pendingSsid = null;
				for (WifiListener l : copyListeners()) {
					l.onConnected(name, ssid, info.getBSSID(), password,
							WifiManager.calculateSignalLevel(info.getRssi(), 5), connected);
				}
			}
		}
	}
}
