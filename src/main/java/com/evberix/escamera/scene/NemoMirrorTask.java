package com.evberix.escamera.scene;

class NemoMirrorTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoMirrorTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if (fragment.nemo != null) {
            fragment.nemo.setMirrored(!fragment.nemo.isMirrored(), new NemoMirrorCallback(this));
        }
    }
}
