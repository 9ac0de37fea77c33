package com.evberix.escamera.scene;

class NemoCaptureTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoCaptureTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.nemo.capture(new NemoCaptureCallback(this));
    }
}
