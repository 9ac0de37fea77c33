/*
 * Shows the image items from the shared DlnaItemStore in a swipeable pager, starting at the
 * "player_index" intent extra. On back, when there may be unsaved images and the picture cache
 * folder holds files, a dialog offers to leave without saving or to save first; otherwise the
 * activity finishes.
 */
package com.evberix.escamera.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.model.DlnaItemStore;
import com.evberix.escamera.dlna.network.DlnaIntentReader;
import com.evberix.escamera.dlna.network.Item;

import java.io.File;
import java.util.List;

public class ImageActivity extends Activity {

	private ViewPager pager;
	/**
	 * Static, so the value is shared by all instances and defaults to 0 when the extra is missing.
	 */
	private static int startIndex = 0;
	private List<Item> items;
	private Item currentItem;
	/**
	 * Static and package-visible. While false, back finishes at once without looking at the cache
	 * folder.
	 */
	static boolean hasUnsavedImages = false;
	
	Handler handler = new ImageMessageHandler(this);
	ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pager = new HackyViewPager(this);
		setContentView(pager);

		// 从Intent中读取起始位置和当前条目
		Intent intent = this.getIntent();
		if (intent != null) {
			startIndex = intent.getIntExtra("player_index", 0);
			currentItem = DlnaIntentReader.readItem(intent);
		}

		items = DlnaItemStore.getInstance().getItems();
		pager.setAdapter(new ImagePagerAdapter(items));
		pager.setCurrentItem(startIndex);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.file_is_converting));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!hasUnsavedImages) {
				finish();
				return true;
			}

			File path = new File(App.getPictureCacheDir());
			// listFiles returns null when the folder is missing or unreadable, and that case is
			// treated like an empty folder.
			File[] files = path.listFiles();
			if (files != null && files.length > 0) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_hint)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.dialog_save_image_case_que)
				.setNegativeButton(R.string.dialog_not_save_image, new ImageExitListener(this))
				.setNeutralButton(R.string.dialog_con_and_save, new ImageSaveListener(this))
				.show();
			} else {
				finish();
			}

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
