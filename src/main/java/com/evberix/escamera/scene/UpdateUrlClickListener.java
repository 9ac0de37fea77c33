/*
 * Opens the update address stored in resources with an ACTION_VIEW intent, after setting
 * AboutFragment.updating. startActivity throws ActivityNotFoundException if no installed app
 * handles the URI.
 */
package com.evberix.escamera.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.evberix.camera.R;

class UpdateUrlClickListener implements OnClickListener {
	final AboutFragment fragment;

	UpdateUrlClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String urlDownload = fragment.getActivity().getResources().getString(R.string.app_updata_url);
		// The flag is set before the intent is launched, so it is already true if startActivity
		// throws.
		fragment.updating = true;
		Uri uri = Uri.parse(urlDownload);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		fragment.getActivity().startActivity(intent);
	}
}
