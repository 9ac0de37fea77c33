/*
 * Runnable that inverts the audio state through the socket client, which must be set before it
 * runs.
 */
package com.evberix.escamera.scene;

class NemoRecordTask implements Runnable {
    final MediaNemoFragment fragment;

    NemoRecordTask(MediaNemoFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.socketClient.recordSound(!fragment.socketClient.isAudioOn(), new NemoRecordCallback(this));
    }
}
