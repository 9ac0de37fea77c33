/*
 * Posted by BlinkTask on odd ticks. It sets videoOnDrawable as the top drawable of
 * takeVideoButton.
 */
package com.evberix.escamera.scene;

class BlinkHideTask implements Runnable {
    final BlinkTask parent;

    BlinkHideTask(BlinkTask parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.takeVideoButton.setCompoundDrawablesWithIntrinsicBounds(null, parent.fragment.videoOnDrawable, null, null);
    }
}
