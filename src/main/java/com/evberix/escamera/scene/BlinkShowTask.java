/*
 * Posted by BlinkTask on even ticks. It sets videoOffDrawable as the top drawable of
 * takeVideoButton, alternating with BlinkHideTask.
 */
package com.evberix.escamera.scene;

class BlinkShowTask implements Runnable {
    final BlinkTask parent;

    BlinkShowTask(BlinkTask parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.takeVideoButton.setCompoundDrawablesWithIntrinsicBounds(null, parent.fragment.videoOffDrawable, null, null);
    }
}
