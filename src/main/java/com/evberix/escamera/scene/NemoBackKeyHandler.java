/*
 * Back action for the live view fragment. It stops playback when the socket is open, sets
 * failCount to -10, refreshes, increments the shared playCount and sends message 16 to the
 * activity's handler.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.ESCamActivity;

class NemoBackKeyHandler implements ActionCallback {

    final MediaNemoFragment fragment;

    NemoBackKeyHandler(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void invoke() {
        if (fragment.socketClient != null && fragment.socketClient.getSocket() != null
                && !fragment.socketClient.getSocket().isClosed()) {
            fragment.stopPlayback();
        }
        fragment.failCount = -10;
        fragment.refresh();
        MediaNemoFragment.playCount++;
        ((ESCamActivity) fragment.getActivity()).handler.sendEmptyMessage(16);
    }
}
