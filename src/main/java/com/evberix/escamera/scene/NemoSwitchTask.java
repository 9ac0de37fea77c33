/*
 * Runnable that inverts the light state through the socket client, which must be non-null when it
 * runs.
 */
package com.evberix.escamera.scene;

class NemoSwitchTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoSwitchTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.socketClient.setLight(!fragment.socketClient.isLightOn(), new NemoSwitchCallback(this));
    }
}
