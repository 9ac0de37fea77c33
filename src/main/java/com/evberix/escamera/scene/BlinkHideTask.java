package com.evberix.escamera.scene;

class BlinkHideTask implements Runnable {
    final BlinkTask parent;

    BlinkHideTask(BlinkTask parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.blinkView.setCompoundDrawablesWithIntrinsicBounds(null, parent.fragment.blinkHideIcon, null, null);
    }
}
