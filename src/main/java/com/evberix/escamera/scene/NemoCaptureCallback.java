/*
 * Maps a capture result code to a toast. 0 plays the shutter sound and reports success, 1 reports
 * failure, 2 reports no card and 3 a full card; other codes, or a fragment without an activity,
 * show nothing.
 */
package com.evberix.escamera.scene;

import com.evberix.camera.R;
import com.evberix.escamera.support.ResultCallback;

class NemoCaptureCallback implements ResultCallback {
    final NemoCaptureTask owner;

    NemoCaptureCallback(NemoCaptureTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) {
        if (owner.fragment.getActivity() != null) {
            if (i == 3) {
                owner.fragment.showToast(R.string.toast_sdcard_is_full_cannot_catch);
            } else if (i == 2) {
                owner.fragment.showToast(R.string.toast_no_sdcard_catch_false);
            } else if (i == 0) {
                owner.fragment.playShutterSound();
                owner.fragment.showToast(R.string.toast_catch_image_seccess);
            } else if (i == 1) {
                owner.fragment.showToast(R.string.toast_catch_image_fail);
            }
        }
    }
}
