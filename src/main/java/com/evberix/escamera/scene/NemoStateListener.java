/*
 * Timeout callback that ignores the status code and posts a StateRefreshTask to the fragment's
 * handler, but only while the fragment is visible.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.support.TimeoutCallback;

class NemoStateListener implements TimeoutCallback {
    final MediaNemoFragment fragment;

    NemoStateListener(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeout(int status) {
        if (fragment.isVisible())
            fragment.handler.post(new StateRefreshTask(this));
    }
}
