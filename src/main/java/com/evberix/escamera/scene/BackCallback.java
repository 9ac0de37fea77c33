/*
 * Handles the back action for the file-browse screen. If the loading dialog is showing, it only
 * closes that dialog. Otherwise it posts a message to the host activity's handler, and the message
 * code depends on which fragment is current.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;

class BackCallback implements ActionCallback {
	final FileBrowseFragment fragment;

	BackCallback(FileBrowseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void invoke() {
		App.logMessage("xxnaxx", "文件浏览返回调用", 4);
		
		// A visible loading dialog consumes the back press, so no navigation happens underneath
		// it.
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		} else {
			ESCamActivity activity = (ESCamActivity) (fragment.getActivity());
			// If currentFragment is neither of these two types, no message is sent.
			if(fragment.currentFragment instanceof MediaNemoFragment){
				activity.handler.sendEmptyMessage(19);
			}else if(fragment.currentFragment instanceof CamSelectFragment){
				activity.handler.sendEmptyMessage(16);
			}
		}
	}
}
