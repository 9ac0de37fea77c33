/*
 * After a one-second delay, asks the hosting ESCamActivity to start a DLNA search by sending empty
 * message 48 to its handler. This happens only if the fragment's socket client exists and is
 * connected.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;

class DlnaSearchTask implements Runnable {
    final MediaNemoFragment fragment;

    DlnaSearchTask(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (fragment.socketClient != null && fragment.socketClient.isConnected()){
            App.logMessage("NemoFragment", " ******* 开始搜索DLNA", 4);
            ESCamActivity activity = (ESCamActivity) fragment.getActivity();
            // getActivity() is null once the fragment is detached, and then no message is sent.
            if (activity != null)
                activity.handler.sendEmptyMessage(48);
        }
    }
}
