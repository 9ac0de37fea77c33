/*
 * Confirm button of the time-sync dialog. It starts a new thread that runs TimeSyncTask with the
 * date given at construction, then dismisses the dialog without waiting.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

import java.util.Date;

class TimeSyncClickListener implements DialogInterface.OnClickListener {
    final MediaNemoFragment fragment;
    private final Date date;

    TimeSyncClickListener(MediaNemoFragment fragment, Date date) {
        this.fragment = fragment;
        this.date = date;
    }

    public void onClick(DialogInterface dialog, int which) {
        new Thread(new TimeSyncTask(this, date)).start();
        dialog.dismiss();
    }
}
