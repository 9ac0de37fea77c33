/*
 * Watches telephony call state and, only when the phone starts ringing, switches ESCamActivity to
 * its camSelectFragment; every other state is ignored.
 */
package com.evberix.escamera.main;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

	final ESCamActivity activity;

	CallStateListener(ESCamActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			activity.showFragment(activity.camSelectFragment);
			break;
		}
	}
}
