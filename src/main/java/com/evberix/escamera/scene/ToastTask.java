/*
 * Shows the given message as a short toast. It is skipped when the fragment is detached and
 * getActivity() returns null.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

class ToastTask implements Runnable {
    final MediaNemoFragment fragment;
    private final String message;

    ToastTask(MediaNemoFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    public void run() {
        if (fragment.getActivity() != null)
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
