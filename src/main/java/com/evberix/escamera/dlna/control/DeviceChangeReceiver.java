/*
 * Filters incoming broadcasts down to three device-list actions (add, remove and clear) and
 * forwards each match to the single listener set through setListener. The intent's boolean remove
 * flag is passed on as the listener's argument. Broadcasts with other actions are ignored.
 */
package com.evberix.escamera.dlna.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

/**
 * 接收设备列表刷新信号通知
 */
public class DeviceChangeReceiver extends BroadcastReceiver {
    private static final CommonLog log = LogFactory.createLog();

    private DeviceChangeListener listener;

    public void setListener(DeviceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared ignoring case; a null action matches none of the three.
        if ("com.talent.allshare.add_device".equalsIgnoreCase(action)
                || "com.talent.allshare.remove_device".equalsIgnoreCase(action)
                || "com.talent.allshare.clear_device".equalsIgnoreCase(action)) {

            // A missing extra defaults to false, so add broadcasts that omit it reach the listener
            // as false.
            boolean removeFlag = intent.getBooleanExtra(
                    "com.talent.allshare.remove_extra_flag", false);

            if (listener != null) {
                listener.onDeviceChanged(removeFlag);
            }
        }
    }
}
