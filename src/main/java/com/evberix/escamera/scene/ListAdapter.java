/*
 * Lists the saved cameras from a cursor over WifiDbHelper.queryAll and draws each row. The adapter
 * owns that cursor: notifyDataSetChanged swaps it for a fresh query, and release closes it. The
 * name, SSID, password and connected accessors instead open and close their own query on every
 * call. remove, rename and updatePassword write straight to the database and leave the list as it
 * is until notifyDataSetChanged.
 */
package com.evberix.escamera.scene;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.support.WifiDbHelper;

/**
 * 已保存摄像机的列表适配器，数据来自WifiDbHelper.queryAll()
 */
class ListAdapter extends BaseAdapter {
	final CamSelectFragment fragment;
	private final WifiDbHelper dbHelper;
	private Cursor cursor;

	ListAdapter(CamSelectFragment fragment) {
		this.fragment = fragment;
		dbHelper = WifiDbHelper.getInstance(fragment.getActivity());
		cursor = dbHelper.queryAll();
	}

	/**
	 * Reads the saved cameras again.
	 */
	@Override
	public void notifyDataSetChanged() {
		// The old cursor is closed and replaced before super, so views redrawn by the notification
		// read the new rows.
		cursor.close();
		cursor = dbHelper.queryAll();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return getName(position);
	}

	/** The row's _id */
	@Override
	public long getItemId(int position) {
		cursor.moveToPosition(position);
		// Column 0 holds the row id; position must lie within getCount.
		return cursor.getLong(0);
	}

	/** A column of a row read afresh: a password changed off the UI thread is seen at once. */
	private String getString(int position, int column) {
		// One full query per value, so each call costs a database read.
		Cursor c = dbHelper.queryAll();
		c.moveToPosition(position);
		String value = c.getString(column);
		c.close();
		return value;
	}

	public String getName(int position) {
		return getString(position, 1);
	}

	public String getSsid(int position) {
		return getString(position, 2);
	}

	public String getPassword(int position) {
		return getString(position, 4);
	}

	public boolean isConnected(int position) {
		// Column 6 holds the connected flag, which is true only for the string "1".
		return "1".equals(getString(position, 6));
	}

	public void remove(long id) {
		dbHelper.deleteById(id);
	}

	public void rename(long id, String name) {
		dbHelper.updateName(id, name);
	}

	public void updatePassword(long id, String password) {
		dbHelper.updatePassword(id, password);
	}

	public void release() {
		cursor.close();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_list_item, parent, false);
		}
		// The recycled view is filled again: columns 1, 2, 5 and 6 are name, SSID, signal and
		// connected flag, and column 7 is the thumbnail.
		cursor.moveToPosition(position);
		((TextView) view.findViewById(R.id.cam_name)).setText(cursor.getString(1));
		((TextView) view.findViewById(R.id.cam_ssid)).setText(cursor.getString(2));
		((TextView) view.findViewById(R.id.cam_signal)).setText(String.valueOf(cursor.getInt(5)));
		view.findViewById(R.id.cam_connected).setVisibility(cursor.getInt(6) == 1 ? View.VISIBLE : View.GONE);
		((ImageView) view.findViewById(R.id.cam_thumb)).setImageBitmap(dbHelper.loadThumbnail(cursor, 7));
		return view;
	}
}
