/*
 * Posted by BlinkTask once its loop ends. It leaves takeVideoButton with videoOffDrawable as its
 * top drawable.
 */
package com.evberix.escamera.scene;

class BlinkRestoreTask implements Runnable {
    final BlinkTask parent;

    BlinkRestoreTask(BlinkTask parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.takeVideoButton.setCompoundDrawablesWithIntrinsicBounds(null, parent.fragment.videoOffDrawable, null, null);
    }
}
