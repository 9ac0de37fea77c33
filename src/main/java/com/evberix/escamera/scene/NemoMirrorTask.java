/*
 * Runnable that inverts the mirror setting through the socket client and is skipped when the
 * client is null.
 */
package com.evberix.escamera.scene;

class NemoMirrorTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoMirrorTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if (fragment.socketClient != null) {
            fragment.socketClient.setMirror(!fragment.socketClient.isMirror(), new NemoMirrorCallback(this));
        }
    }
}
