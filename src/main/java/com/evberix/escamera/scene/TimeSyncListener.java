/*
 * Reports the device's answer to a time sync through the fragment's showToast: 0 means success,
 * and any other value means failure.
 */
package com.evberix.escamera.scene;

import com.evberix.camera.R;
import com.evberix.escamera.support.ResultCallback;

class TimeSyncListener implements ResultCallback {
    final TimeSyncTask parent;

    TimeSyncListener(TimeSyncTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            // Only the success toast checks that the fragment is still attached.
            if (parent.parent.fragment.getActivity() != null)
                parent.parent.fragment.showToast(R.string.toast_timeing_cuccess);
        } else
            parent.parent.fragment.showToast(R.string.toast_timeing_fail);
    }
}
