/*
 * On a long press in the camera list, shows a dialog of actions read from a string-array resource.
 * The chosen index goes, along with the row's position and id, to a LongClickMenuListener that
 * carries out the action.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.evberix.camera.R;

class CamListLongClickListener implements OnItemLongClickListener {
	final CamSelectFragment fragment;

	CamListLongClickListener(CamSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String items[] = fragment.getActivity().getResources().getStringArray(R.array.wi_fi_cam_list_longclick_menu);
		new AlertDialog.Builder(
				fragment.getActivity())
				.setTitle(R.string.dialog_title_select_action).setItems(items, new LongClickMenuListener(this,position,id)).show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
