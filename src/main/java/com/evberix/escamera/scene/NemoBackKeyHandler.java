package com.evberix.escamera.scene;

import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.ESCamActivity;

class NemoBackKeyHandler implements ActionCallback {

    final MediaNemoFragment fragment;

    NemoBackKeyHandler(MediaNemoFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void invoke() {
        if (fragment.recorder != null && !fragment.recorder.isClosed()) {
            fragment.closeRecorder();
        }
        fragment.lastMode = -10;
        fragment.refreshViews();
        fragment.clickCount++;
        ((ESCamActivity) fragment.getActivity()).handler.sendEmptyMessage(16);
    }
}
