/*
 * Tests the file browser fragment inside ESCamActivity on local files and on empty camera answers.
 * Local tests create files in the app's video, thumbnail and picture directories, then read row
 * titles through the adapter. Title order is not fixed, so titles are compared as sets, and rows
 * are looked up by name.
 */
package com.evberix.escamera.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;
import com.evberix.escamera.dlna.model.DlnaItemStore;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FileBrowseFragmentTest {

	/** Local videos (.mp4, .mov) and pictures (.jpg) are listed; the title button switches mode. */
	@Test
	public void listsLocalVideosAndPictures() throws Exception {
		// Clears state left by earlier tests, so only the files made here are listed.
		TestSupport.reset();
		// The part up to and including the first underscore is not shown: ESCAM01_clip1.mp4 is
		// listed as clip1.mp4.
		file(App.getVideoDir(), "ESCAM01_clip1.mp4");
		file(App.getVideoDir(), "b.mov");
		// The .txt file here and the .png in the picture folder must be left out of both lists.
		file(App.getVideoDir(), "notes.txt");
		file(App.getPictureDir(), "p.jpg");
		file(App.getPictureDir(), "q.png");
		ListView list = openLocal(TestSupport.startMain());
		assertEquals(new HashSet<String>(Arrays.asList("clip1.mp4", "b.mov")), titles(list));

		((View) list.getParent()).findViewById(R.id.title_btn_right).performClick();
		assertEquals(new HashSet<String>(Arrays.asList("p.jpg")), titles(list));
		((View) list.getParent()).findViewById(R.id.title_btn_right).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// the camera's answer arriving late leaves the shown rows to play
		browser(list).onItemsLoaded(Arrays.asList(new Item("0/video/c.mp4", "0/video", "c", "object.item.videoItem",
				"http://127.0.0.1:1/video/c.mp4", 0)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Playing a row fills the item store from the two shown local videos, not from the late
		// camera item.
		assertEquals(2, DlnaItemStore.getInstance().getItems().size());
	}

	/** With no camera found, a browse answer of nothing searches again; an empty folder ends the loading. */
	@Test
	public void emptyAnswersEndLoading() throws Exception {
		TestSupport.connectTo("ESCAM_1");
		ESCamActivity main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		TestSupport.idle();
		View mode = main.findViewById(R.id.scene_file_browse).findViewById(R.id.title_btn_right);
		// Two switches end in video mode with a fresh load, which shows the loading dialog.
		mode.performClick();
		mode.performClick();
		FileBrowseFragment browser = browser(mode);
		assertTrue(browser.loadingDialog.isShowing());
		// Waits until the counter has risen, which means at least one empty answer has already
		// triggered another search.
		TestSupport.idleUntil(5000, () -> browser.counter > 0);
		// An answer that is an empty list is expected to close the dialog and reset the counter to
		// 0.
		browser.onItemsLoaded(new ArrayList<Item>());
		assertFalse(browser.loadingDialog.isShowing());
		assertEquals(0, browser.counter);
	}

	private static FileBrowseFragment browser(View v) {
		// The fragment is reached through the activity that owns the view.
		return (FileBrowseFragment) ((ESCamActivity) v.getContext()).getSupportFragmentManager()
				.findFragmentById(R.id.scene_file_browse);
	}

	/** Long-press, delete, confirm removes a local video, its thumbnail and its row. */
	@Test
	public void deletesLocalFile() throws Exception {
		TestSupport.reset();
		File a = file(App.getVideoDir(), "a.mp4");
		File b = file(App.getVideoDir(), "b.mp4");
		File thumb = file(App.getThumbDir(), "a.thum");
		ListView list = openLocal(TestSupport.startMain());
		// The listing order is not fixed, so this finds the row that shows a.mp4.
		int row = titleAt(list, 0).equals("a.mp4") ? 0 : 1;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		// Item 0 of the long-press menu asks to delete; the neutral button then confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertFalse(a.exists());
		// The thumbnail shares the video's base name: a.mp4 pairs with a.thum.
		assertFalse(thumb.exists());
		assertTrue(b.exists());
		assertEquals(new HashSet<String>(Arrays.asList("b.mp4")), titles(list));
		assertEquals(list.getContext().getString(R.string.file_is_deleted), ShadowToast.getTextOfLatestToast());
	}

	private static ListView openLocal(ESCamActivity main) {
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		// Picks the local side of the browser rather than the camera.
		main.findViewById(R.id.nav_fb_local).performClick();
		TestSupport.idle();
		return (ListView) main.findViewById(R.id.medie_list);
	}

	private static String titleAt(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_tv_content)).getText().toString();
	}

	private static Set<String> titles(ListView list) {
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			set.add(titleAt(list, i));
		}
		return set;
	}

	private static File file(String dir, String name) throws Exception {
		File f = new File(dir, name);
		// The app directories may not exist after a reset, so the parent folders are created
		// first; the file itself is created empty.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}
}
