/*
 * Maps message codes to fragment changes on ESCamActivity. Codes 19 and 16 switch to mediaFragment
 * or camSelectFragment, turning its WifiHelper off or on. Codes 18 and 17 show aboutFragment and
 * fileBrowseFragment. Code 48 reloads the file browser, but only in remote mode. Code 21 opens the
 * browser and hands it mediaFragment, and 22 fires mediaFragment's callback; any other code is
 * ignored.
 */
package com.evberix.escamera.main;

import android.os.Handler;
import android.os.Message;

import com.evberix.escamera.scene.FileBrowseFragment;
import com.evberix.escamera.scene.MediaNemoFragment;

class EscamMessageHandler extends Handler {
	final ESCamActivity activity;

	EscamMessageHandler(ESCamActivity act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 19) {
			activity.camSelectFragment.getWifiHelper().setActive(false);
			activity.showFragment(activity.mediaFragment);

		} else if (msg.what == 16) {
			activity.camSelectFragment.getWifiHelper().setActive(true);
			activity.showFragment(activity.camSelectFragment);
		} else if (msg.what == 18) {
			activity.showFragment(activity.aboutFragment);
		} else if (msg.what == 17) {
			activity.showFragment(activity.fileBrowseFragment);
		} else if (msg.what == 48) {
			// The cast is made before the remote check, so fileBrowseFragment must be a
			// FileBrowseFragment even when nothing reloads.
			FileBrowseFragment fileBrowseFragment = (FileBrowseFragment) activity.fileBrowseFragment;
			if (activity.isRemote) {
				fileBrowseFragment.reload();
			}
		} else if (msg.what == 21) {
			activity.showFragment(activity.fileBrowseFragment);
			((FileBrowseFragment) activity.fileBrowseFragment).setFragment(activity.mediaFragment);
		} else if (msg.what == 22) {
			((MediaNemoFragment) activity.mediaFragment).getCallback().invoke();
		}
	}
}
