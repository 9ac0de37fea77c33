/*
 * Runnable that NemoStateListener posts to the fragment's handler while the fragment is visible.
 */
package com.evberix.escamera.scene;

class StateRefreshTask implements Runnable {
    final NemoStateListener listener;

    StateRefreshTask(NemoStateListener listener)
    {
        this.listener = listener;
    }

    public void run() {
    }
}
