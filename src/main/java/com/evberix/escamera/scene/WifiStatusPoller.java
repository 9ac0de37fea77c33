/*
 * Sends one status query through the fragment's socket client, but only when both the client and
 * the activity exist. WifiStatusListener receives the answer.
 */
package com.evberix.escamera.scene;

class WifiStatusPoller implements Runnable {
    final MediaNemoFragment fragment;

    WifiStatusPoller(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.socketClient != null && fragment.getActivity() != null)
            fragment.socketClient.queryStatus(new WifiStatusListener(this));
    }
}
