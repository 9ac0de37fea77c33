/*
 * Keeps one process-wide UPnP control point, bound to the phone's WiFi address, and a list of the
 * MediaServer devices it finds. searchDevices runs run on a new thread: the first run builds and
 * starts the control point, and later runs only search again. The library calls deviceAdded and
 * deviceRemoved, which update the list under its lock and broadcast the change, while getDevices
 * hands out a copy. setDevice picks the server DlnaBrowser browses, and release stops everything
 * so the next search starts afresh.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.evberix.escamera.main.App;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * DLNA控制点：在摄像机WiFi上搜索MediaServer，设备增减时发送广播
 */
public class DeviceManager implements DeviceChangeListener, Runnable {
	private static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:1";
	private static DeviceManager instance;

	private final Context context;
	/**
	 * Guarded by its own monitor, because device callbacks arrive on the library's threads while
	 * getDevices is called from elsewhere.
	 */
	private final List<Device> devices = new ArrayList<Device>();
	private ControlPoint controlPoint;
	private Device selectedDevice;

	private DeviceManager(Context context) {
		this.context = context;
	}

	public static synchronized DeviceManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton holds no activity.
			instance = new DeviceManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Searches for media servers off the UI thread; the control point starts once.
	 */
	public void searchDevices() {
		new Thread(this).start();
	}

	@Override
	public synchronized void run() {
		if (controlPoint == null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int ip = wifiManager.getConnectionInfo().getIpAddress();
			try {
				// WifiInfo gives the address little-endian, so the bytes are taken lowest first:
				// 0x0100A8C0 becomes C0 A8 00 01, that is 192.168.0.1.
				InetAddress address = InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8),
						(byte) (ip >> 16), (byte) (ip >> 24) });
				HostInterface.setInterface(address.getHostAddress());
				controlPoint = new ControlPoint(8008, 8058, new InetAddress[] { address });
			} catch (Exception e) {
				e.printStackTrace();
				// controlPoint stays null, so the next search tries to build it again.
				return;
			}
			controlPoint.addDeviceChangeListener(this);
			controlPoint.start();
		} else {
			controlPoint.search();
		}
	}

	@Override
	public void deviceAdded(Device device) {
		if (!MEDIA_SERVER.equals(device.getDeviceType())) {
			return;
		}
		App.logMessage("DeviceManager", "MediaServer : " + device.getFriendlyName(), 0);
		synchronized (devices) {
			devices.add(device);
		}
		context.sendBroadcast(new Intent("com.talent.allshare.add_device"));
	}

	@Override
	public void deviceRemoved(Device device) {
		synchronized (devices) {
			// Devices that were never listed, such as non-MediaServer ones, end here without a
			// broadcast.
			if (!devices.remove(device)) {
				return;
			}
		}
		if (device == selectedDevice) {
			selectedDevice = null;
		}
		Intent intent = new Intent("com.talent.allshare.remove_device");
		intent.putExtra("com.talent.allshare.remove_extra_flag", true);
		context.sendBroadcast(intent);
	}

	public List<Device> getDevices() {
		synchronized (devices) {
			return new ArrayList<Device>(devices);
		}
	}

	public void setDevice(Device device) {
		selectedDevice = device;
	}

	public Device getSelectedDevice() {
		return selectedDevice;
	}

	/**
	 * Stops the control point.
	 */
	public synchronized void release() {
		if (controlPoint != null) {
			controlPoint.stop();
			controlPoint = null;
		}
		synchronized (devices) {
			devices.clear();
		}
		selectedDevice = null;
	}
}
