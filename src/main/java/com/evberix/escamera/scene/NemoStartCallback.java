/*
 * Result handler for starting or stopping video recording. Code 3 shows a full card toast and 2 a
 * missing card toast; other codes, or a fragment without an activity, show nothing.
 */
package com.evberix.escamera.scene;

import com.evberix.camera.R;
import com.evberix.escamera.support.ResultCallback;

class NemoStartCallback implements ResultCallback {
    final NemoStartTask owner;

    NemoStartCallback(NemoStartTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) {
        if (owner.fragment.getActivity() != null) {
            if (i == 3) {
                owner.fragment.showToast(R.string.toast_sdcard_is_full);
            } else if (i == 2) {
                owner.fragment.showToast(R.string.toast_no_sdcard);
            }
        }
    }
}
