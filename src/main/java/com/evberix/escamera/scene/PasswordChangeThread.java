/*
 * Moves the connection attempt off the UI thread. run calls connectAsync on the fragment's socket
 * client with a callback that carries the new password, the record id and the dialog.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class PasswordChangeThread extends Thread {
    final PasswordChangeClickListener parent;
    private final DialogInterface dialog;
    private final String password;
    private final long id;

    PasswordChangeThread(PasswordChangeClickListener parent, String password, long id, DialogInterface dialog) {
        this.parent = parent;
        this.password = password;
        this.id = id;
        this.dialog = dialog;
    }

    public void run() {
        parent.fragment.socketClient.connectAsync(new PasswordChangeSocketCallback(this, password, id, dialog));
    }
}
