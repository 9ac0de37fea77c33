/*
 * Runnable that inverts the socket client's motion detection setting and does nothing when no
 * client exists.
 */
package com.evberix.escamera.scene;

class NemoFlipTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoFlipTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if (fragment.socketClient != null) {
            fragment.socketClient.setMotionDetect(!fragment.socketClient.isMotionDetect(), new NemoFlipCallback(this));
        }
    }
}
