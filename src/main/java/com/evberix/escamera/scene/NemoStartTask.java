/*
 * Runnable that inverts video recording through the socket client, which must be set before it
 * runs.
 */
package com.evberix.escamera.scene;

class NemoStartTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoStartTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.socketClient.setVideoRecord(!fragment.socketClient.isVideoRecording(), new NemoStartCallback(this));
    }
}
