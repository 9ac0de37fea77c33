/*
 * Runnable that browses the root of the selected device, passing the fragment along, or shows a
 * toast asking the user to connect first when no device is selected.
 */
package com.evberix.escamera.scene;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.control.ContentBrowser;
import com.evberix.escamera.dlna.util.ToastHelper;

class ConnectAndBrowseTask implements Runnable {
    final FileBrowseFragment fragment;

    ConnectAndBrowseTask(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.deviceManager.getSelectedDevice() == null) {
            ToastHelper.show(fragment.getActivity(), R.string.please_connect_first);
        } else {
            ContentBrowser.browseRoot(fragment.getActivity(), fragment);
        }
    }
}
