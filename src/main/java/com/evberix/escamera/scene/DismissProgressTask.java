/*
 * Runnable that closes the fragment's loading dialog if it is still showing; loadingDialog must
 * not be null.
 */
package com.evberix.escamera.scene;

class DismissProgressTask implements Runnable {
    final FileBrowseFragment fragment;

    DismissProgressTask(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
