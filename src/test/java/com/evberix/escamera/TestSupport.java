package com.evberix.escamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.evberix.escamera.dlna.control.DeviceManager;
import com.evberix.escamera.dlna.model.DlnaItemStore;
import com.evberix.escamera.main.ESCamActivity;
import com.evberix.escamera.support.SocketClient;
import com.evberix.escamera.support.WifiDbHelper;
import com.evberix.escamera.wifi.WifiConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests and the start: resets the app's singletons between
 * runs in one JVM, and acts as the phone's WiFi (Robolectric's shadows).
 */
public class TestSupport {

	/** Forgets the singletons a former run left, and mounts the SD card. */
	public static void reset() throws Exception {
		// Mounted first, before anything reads external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The old control point and socket are stopped before their instances are dropped, so they
		// cannot run into the next test.
		Object dm = get(DeviceManager.class);
		if (dm != null) {
			((DeviceManager) dm).release();
		}
		Object sc = get(SocketClient.class);
		if (sc != null) {
			((SocketClient) sc).disconnect();
		}
		// Each class must have a static field named instance, or NoSuchFieldException is thrown.
		for (Class<?> c : new Class<?>[] { DeviceManager.class, SocketClient.class, WifiConnector.class,
				WifiDbHelper.class, DlnaItemStore.class }) {
			set(c, "instance", null);
		}
	}

	private static Object get(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * The null target means only static fields can be set.
	 */
	public static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Resets, then starts the main screen as the launcher's chain does. */
	public static ESCamActivity startMain() throws Exception {
		reset();
		// setup() runs the activity through create, start and resume.
		ESCamActivity activity = Robolectric.buildActivity(ESCamActivity.class).setup().get();
		idle();
		return activity;
	}

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** The networks a scan finds. */
	public static void scanFinds(String... ssids) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (int i = 0; i < ssids.length; i++) {
			// Every network found is WPA2 with RSSI -50 on 2412 MHz.
			list.add(ShadowScanResult.newInstance(ssids[i], bssid(ssids[i]), "[WPA2-PSK]", -50, 2412));
		}
		shadowOf(wifi()).setScanResults(list);
	}

	public static String bssid(String ssid) {
		// Derived from the SSID's hash, so it is stable across runs. The last octet is 0 to 255,
		// and two SSIDs may share it.
		return String.format("02:00:00:00:00:%02x", Math.abs(ssid.hashCode()) % 256);
	}

	/** The phone joins a network: the camera is the gateway, both on 127.0.0.1. */
	public static void connectTo(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid(ssid));
		shadowOf(info).setRssi(-50);
		// Any id but -1 counts as connected in checkWifiState.
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// Low byte first: 0x0100007f reads as 127.0.0.1.
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi()).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
		// Delivered to receivers when the looper idles below.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** The main looper's queued work. */
	public static void idle() {
		// Runs only tasks queued on the main looper; background threads are not waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, its clock going with the real one, until the condition holds;
	 * fails after the time-out.
	 */
	public static void idleUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
		// Uses wall-clock time, so real threads such as image workers and the control point make
		// progress during the sleeps.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Advances the looper clock 50 ms per round, so delayed posts due within that time
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			// Fails only after a check made past the deadline still returns false.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}
}
