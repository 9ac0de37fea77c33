/*
 * Warns the user of a weak Wi-Fi signal with a toast on the supplied activity. It then calls
 * handleWeakSignal on the WifiConnector instance obtained with a null argument.
 */
package com.evberix.escamera.scene;

import android.app.Activity;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.wifi.WifiConnector;

class WeakSignalNotifier implements Runnable {
    final MediaNemoFragment fragment;
    private final Activity activity;

    WeakSignalNotifier(MediaNemoFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void run() {
        Toast.makeText(activity, R.string.toast_weak_signal, Toast.LENGTH_SHORT).show();
        WifiConnector.getInstance(null).handleWeakSignal();
    }
}
