package com.evberix.escamera.scene;

class NemoFlipTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoFlipTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if (fragment.nemo != null) {
            fragment.nemo.setFlipped(!fragment.nemo.isFlipped(), new NemoFlipCallback(this));
        }
    }
}
