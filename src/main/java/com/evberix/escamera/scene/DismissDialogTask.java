/*
 * Dismisses the shared static CamSelectFragment.loadingDialog. SocketFailTask queues it through
 * runOnUiThread.
 */
package com.evberix.escamera.scene;

class DismissDialogTask implements Runnable {
    final SocketFailTask parent;

    DismissDialogTask(SocketFailTask parent)
    {
        this.parent = parent;
    }

    public void run() {
        CamSelectFragment.loadingDialog.dismiss();
    }
}
