package com.evberix.escamera.scene;

import android.content.DialogInterface;

class PasswordChangeThread extends Thread {
    final PasswordChangeClickListener parent;
    private final DialogInterface dialog;
    private final String password;
    private final long timeout;

    PasswordChangeThread(PasswordChangeClickListener parent, String password, long timeout, DialogInterface dialog) {
        this.parent = parent;
        this.password = password;
        this.timeout = timeout;
        this.dialog = dialog;
    }

    public void run() {
        parent.fragment.sockCaller.connectAsync(new PasswordChangeSocketCallback(this, password, timeout, dialog));
    }
}
