package com.evberix.escamera.scene;

class NemoSwitchTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoSwitchTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.nemo.setSwitched(!fragment.nemo.isSwitched(), new NemoSwitchCallback(this));
    }
}
