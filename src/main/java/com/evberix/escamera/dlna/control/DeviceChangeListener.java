/*
 * Callback that DeviceChangeReceiver invokes whenever a device-list broadcast arrives.
 */
package com.evberix.escamera.dlna.control;

/**
 * 设备空间刷新回调
 */
public interface DeviceChangeListener {
    public void onDeviceChanged(boolean clearFlag);
}
