/*
 * Follows one picture from the camera to the phone. CameraStandIn is started over a picture folder
 * holding one JPEG, and the file browser lists that file; tapping its row starts ImageActivity.
 * The viewer copies the picture into App's picture cache folder, and the back key's save dialog
 * moves it into App's picture folder, renamed with the connected SSID. Each asynchronous step is
 * awaited by polling with until.
 */
package com.evberix.escamera.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;

import camstub.CameraStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera picture in the viewer (its own JVM: ImageCache keeps its folders in static fields). */
@RunWith(RobolectricTestRunner.class)
public class CameraPictureTest {
	/**
	 * Gives the camera its own empty folders for each run.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set inside the test; tearDown stops it first and then resets TestSupport.
	 */
	private CameraStandIn cam;

	@After
	public void tearDown() throws Exception {
		cam.stop();
		TestSupport.reset();
	}

	/**
	 * Waits through TestSupport.idleUntil, with a limit of 20000, until the condition holds.
	 */
	private static void until(Callable<Boolean> condition) throws Exception {
		TestSupport.idleUntil(20000, condition);
	}

	/**
	 * Builds a new view for row 0 from the adapter and reads its file_tv_content text, which is
	 * the file name the row shows.
	 */
	private static String firstRow(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_tv_content)).getText()
				.toString();
	}

	/** A camera picture opened from the list is loaded into the cache; back offers to save it into wifidv/picture as SSID_name. */
	@Test
	public void cameraPictureViewedAndSaved() throws Exception {
		File picture = tmp.newFolder("picture");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(picture, "ES_20240101_120000.jpg"));
		// The video folder is new and empty, so the JPEG is the only file the camera holds.
		cam = new CameraStandIn(tmp.newFolder("video"), picture);
		cam.start();
		// Connects before the main screen starts; this SSID later becomes the prefix of the saved
		// file's name.
		TestSupport.connectTo("ESCAM_1");
		ESCamActivity main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		// After the file browser opens, its right title button is pressed; the wait below expects
		// a single .jpg row once it has run.
		main.fileBrowseScene.findViewById(R.id.title_btn_right).performClick();
		ListView list = (ListView) main.findViewById(R.id.medie_list);
		// Checking the extension as well as the count makes sure the one row is the picture.
		until(() -> list.getAdapter().getCount() == 1 && firstRow(list).endsWith(".jpg"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric records the started intent without launching it, so the test builds
		// ImageActivity from that intent itself.
		Intent started = shadowOf(main).getNextStartedActivity();
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
		File cache = new File(App.getPictureCacheDir());
		// The first child of the content view is the pager, and each page is an ImageView.
		ViewGroup pager = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// Done once one page shows a decoded bitmap and the cache folder holds exactly one file.
		until(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& cache.list().length == 1);

		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.dialog_save_image_case_que), shadowOf(dialog).getMessage().toString());
		// The neutral button is the one that confirms the save in this dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		until(() -> viewer.getString(R.string.toast_image_is_saved).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(viewer.isFinishing());
		// After the save the cache folder is empty again, so the file was moved out of it.
		assertEquals(0, cache.list().length);
		// Filtering on the name's ending ignores any other files in the picture folder; the
		// expected name is the SSID, an underscore, then the camera's file name.
		String[] saved = new File(App.getPictureDir()).list((dir, name) -> name.endsWith("ES_20240101_120000.jpg"));
		assertArrayEquals(new String[] { "ESCAM_1_ES_20240101_120000.jpg" }, saved);
	}
}
