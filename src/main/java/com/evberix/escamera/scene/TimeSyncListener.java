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
            if (parent.parent.fragment.getActivity() != null)
                MediaNemoFragment.showToast(parent.parent.fragment, R.string.toast_timeing_cuccess);
        } else
            MediaNemoFragment.showToast(parent.parent.fragment, R.string.toast_timeing_fail);
    }
}
