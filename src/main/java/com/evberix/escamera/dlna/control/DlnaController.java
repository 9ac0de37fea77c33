/*
 * Registers one DeviceChangeReceiver for the add, remove and clear device broadcasts as soon as it
 * is built. addListener hands that receiver its listener, and close unregisters it.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 注册设备变化广播的接收器
 */
public class DlnaController {
	private final Context context;
	private final DeviceChangeReceiver receiver = new DeviceChangeReceiver();

	public DlnaController(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talent.allshare.add_device");
		filter.addAction("com.talent.allshare.remove_device");
		filter.addAction("com.talent.allshare.clear_device");
		context.registerReceiver(receiver, filter);
	}

	public void addListener(DeviceChangeListener listener) {
		receiver.setListener(listener);
	}

	public void close() {
		context.unregisterReceiver(receiver);
	}
}
