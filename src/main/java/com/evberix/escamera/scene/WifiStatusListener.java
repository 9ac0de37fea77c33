/*
 * Status-query callback that hands the result to the fragment's handler as a WifiStatusUpdater. It
 * drops the result when the fragment has no activity.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.support.ResultCallback;

class WifiStatusListener implements ResultCallback {
    final WifiStatusPoller parent;

    WifiStatusListener(WifiStatusPoller parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result) {
        if (parent.fragment.getActivity() != null)
            parent.fragment.handler.post(new WifiStatusUpdater(this, result));
    }
}
