/*
 * Background task that sends the stored date to the device with setDeviceTime. It does nothing
 * when the fragment has no socket client.
 */
package com.evberix.escamera.scene;

import java.util.Date;

class TimeSyncTask implements Runnable {
    final TimeSyncClickListener parent;
    private final Date date;

    TimeSyncTask(TimeSyncClickListener parent, Date date) {
        this.parent = parent;
        this.date = date;
    }

    public void run() {
        if (parent.fragment.socketClient != null)
            parent.fragment.socketClient.setDeviceTime(date, new TimeSyncListener(this));
    }
}
