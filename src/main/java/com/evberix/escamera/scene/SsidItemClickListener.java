/*
 * Turns a tap on an SSID in WifiListDialog into that dialog's password dialog for the tapped row.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class SsidItemClickListener implements DialogInterface.OnClickListener {
	final WifiListDialog owner;

	SsidItemClickListener(WifiListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showPasswordDialog(which);
	}
}
