/*
 * Runnable that asks the fragment's socket client to capture a picture; socketClient must be
 * non-null when it runs.
 */
package com.evberix.escamera.scene;

class NemoCaptureTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoCaptureTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.socketClient.catchPicture(new NemoCaptureCallback(this));
    }
}
