package com.evberix.escamera.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;
import com.evberix.escamera.main.VideoPlayer;
import com.evberix.escamera.medianemo.VideoGLSurfaceView;
import com.evberix.escamera.support.WifiDbHelper;

import camstub.CameraStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

/** The camera jobs through ESCamActivity, with the camera stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
	/**
	 * JUnit deletes these folders after each test, so every test gets a fresh video and picture
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CameraStandIn cam;
	private File video;
	private ESCamActivity main;

	@Before
	public void setUp() throws Exception {
		// The file name is what the list row shows and what the download name is built from, so
		// the assertions below repeat it literally.
		video = new File(tmp.newFolder("video"), "ES_20240101_120000.mp4");
		// 64 KiB of bytes from a fixed seed, so downloads are compared against the same
		// non-trivial content on every run.
		byte[] data = new byte[64 * 1024];
		new Random(1).nextBytes(data);
		Files.write(video.toPath(), data);
		File picture = tmp.newFolder("picture");
		// The same bytes are written as the single picture, so the picture mode of the browser
		// lists exactly one .jpg.
		Files.write(new File(picture, "ES_20240101_120000.jpg").toPath(), data);
		cam = new CameraStandIn(video.getParentFile(), picture);
		cam.start();
	}

	@After
	public void tearDown() throws Exception {
		cam.stop();
		// Undoes the lowered signal level from weakSignal, which would otherwise persist in the
		// shadow for later tests.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		MediaNemoFragment.playCount++;
		// main stays null in tests that never start the activity, and preview() dereferences it.
		if (main != null) {
			preview().recording = false;
		}
		TestSupport.reset();
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// Polls the condition while idling the main looper, and gives up after 20000 ms.
		TestSupport.idleUntil(20000, condition);
	}

	private boolean toasted(int id) {
		// This is false before any toast, because the latest toast text is then null and
		// equals(null) is false.
		return main.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private MediaNemoFragment preview() {
		return (MediaNemoFragment) main.getSupportFragmentManager().findFragmentById(R.id.scene_preview);
	}

	private int shown(int scene) {
		// Returns View.VISIBLE or View.GONE for a scene container, which is how the tests tell
		// which screen is up.
		return main.findViewById(scene).getVisibility();
	}

	private static int background(View v) {
		// Returns the drawable resource id the view's background was inflated from, so a test can
		// tell which state image a pop-up button shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A saved camera the phone is connected to: the main screen and the camera list. */
	private ListView startWithSavedCamera() throws Exception {
		WifiDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveDevice("Cam", "ESCAM_1",
				TestSupport.bssid("ESCAM_1"), CameraStandIn.DEFAULT_PASSWORD, 4, true);
		// The phone must be connected before startMain, because the tap in openPreview is expected
		// to open the preview for this connected camera.
		TestSupport.connectTo("ESCAM_1");
		main = TestSupport.startMain();
		return (ListView) main.findViewById(R.id.cam_list);
	}

	/** Taps the connected camera: the preview scene. */
	private MediaNemoFragment openPreview() throws Exception {
		ListView cams = startWithSavedCamera();
		// Row 0 is the saved camera; the click goes through the list's item listener as a real tap
		// would.
		cams.performItemClick(cams.getAdapter().getView(0, null, cams), 0, cams.getAdapter().getItemId(0));
		TestSupport.idle();
		return preview();
	}

	/** The file browser's camera video list once the stand-in's count videos are listed. */
	private ListView openVideoList(int count) throws Exception {
		TestSupport.connectTo("ESCAM_1");
		main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		ListView list = (ListView) main.findViewById(R.id.medie_list);
		until(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private static String rowText(ListView list) {
		// This builds a fresh view for position 0 from the adapter, so it reflects the adapter's
		// current data even when nothing is laid out on screen.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.file_tv_content)).getText().toString();
	}

	/** The camera's video list over DLNA, the mode switch to its pictures, back to the camera list. */
	@Test
	public void cameraFiles() throws Exception {
		ListView list = openVideoList(1);
		assertEquals("ES_20240101_120000.mp4", rowText(list));

		// The title bar's right button switches the browser between camera videos and camera
		// pictures.
		main.findViewById(R.id.scene_file_browse).findViewById(R.id.title_btn_right).performClick();
		// Both modes list exactly one file, so the count alone cannot show that the switch
		// finished; the .jpg suffix does.
		until(() -> list.getAdapter().getCount() == 1 && rowText(list).endsWith(".jpg"));
		assertEquals("ES_20240101_120000.jpg", rowText(list));

		// The back key is sent straight to the activity handler and is expected to leave the
		// browser for the camera list.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
		assertEquals(View.VISIBLE, shown(R.id.scene_cam_select));
		assertEquals(View.GONE, shown(R.id.scene_file_browse));
	}

	/** Download from the list: waiting, done toast, SSID_name.mp4 in wifidv/video, row marked. */
	@Test
	public void downloadFromList() throws Exception {
		ListView list = openVideoList(1);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.file_down).performClick();
		// The hint changes as soon as the click happens, before any bytes arrive.
		assertEquals(main.getString(R.string.ui_waiting_download),
				((TextView) row.findViewById(R.id.file_down_hind_text)).getText().toString());

		// The saved name is the SSID, an underscore, then the camera's file name: ESCAM_1 + _ +
		// ES_20240101_120000.mp4.
		File saved = new File(App.getVideoDir(), "ESCAM_1_ES_20240101_120000.mp4");
		until(() -> toasted(R.string.toast_file_down_success));
		assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));
		// The row is rebuilt so it shows the adapter's state after the download, not the view
		// captured before it.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.file_down).getVisibility());
		assertEquals(main.getString(R.string.ui_is_downloaded),
				((TextView) row.findViewById(R.id.file_down_hind_text)).getText().toString());
		// Waits until every java.util.Timer thread (default name Timer-N) has ended, so no
		// download timer carries over into the next test.
		until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
	}

	/** From the player: after next, download saves the shown video and toasts done; with the camera gone, failed. */
	@Test
	public void downloadFromPlayer() throws Exception {
		// A second, smaller video gives the player a next and a previous file to move between.
		Files.write(new File(video.getParentFile(), "ES_20240102_120000.mp4").toPath(), new byte[2048]);
		ListView list = openVideoList(2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The row click only queues an intent; the player activity is built from that started
		// intent.
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView11);
		// Robolectric's fake holder never fires surface callbacks by itself, so each registered
		// callback is called by hand to let playback begin.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		TextView title = (TextView) player.findViewById(R.id.tv_content);
		until(() -> title.getText().length() > 0);
		View download = player.findViewById(R.id.video_player_download);
		player.nextButton.performClick();
		// Which file comes after next depends on the list order, so the title is read rather than
		// assumed and used to build both file paths.
		String shown = title.getText().toString();
		download.performClick();
		until(() -> toasted(R.string.toast_file_down_success));
		assertArrayEquals(Files.readAllBytes(new File(video.getParentFile(), shown + ".mp4").toPath()),
				Files.readAllBytes(new File(App.getVideoDir(), "ESCAM_1_" + shown + ".mp4").toPath()));
		// The download button hides once the shown video is saved.
		assertEquals(View.GONE, download.getVisibility());

		cam.stop();
		player.prevButton.performClick();
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		until(() -> toasted(R.string.toast_file_down_file));
	}

	/** The preview opens with its buttons and the video surface; once drawn, the stream runs, the poll shows the camera's status, back stops it. */
	@Test
	public void livePreview() throws Exception {
		MediaNemoFragment nemo = openPreview();
		assertEquals(View.VISIBLE, shown(R.id.scene_preview));
		assertEquals(View.GONE, shown(R.id.scene_cam_select));
		assertEquals(View.GONE, shown(R.id.nav_cl));
		for (int id : new int[] { R.id.nav_preview_back, R.id.nav_preview_take_picture, R.id.nav_preview_take_video,
				R.id.nav_preview_fb, R.id.popuitem_index }) {
			assertTrue(main.findViewById(id).isShown());
		}
		// The preview's video surface is the first child of surface_layout.
		View surface = ((ViewGroup) nemo.getView().findViewById(R.id.surface_layout)).getChildAt(0);
		assertTrue(surface instanceof VideoGLSurfaceView);

		// the phone's GL thread, which Robolectric lacks
		GLSurfaceView.Renderer renderer = renderer(surface);
		// The renderer callbacks run on a separate thread, as GLSurfaceView would run them on the
		// device; the stream is expected to start only after a frame is drawn.
		new Thread(() -> {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 640, 480);
			renderer.onDrawFrame(null);
		}).start();
		until(() -> cam.isStreaming());
		// Flag 3 is raised on the camera side alone; the status poll is then expected to turn the
		// sound button to its open image.
		cam.setFlag(3, true);
		until(() -> background(nemo.soundButton) == R.drawable.popuitm_sound_open);

		main.findViewById(R.id.nav_preview_back).performClick();
		until(() -> !cam.isStreaming());
		assertEquals(View.VISIBLE, shown(R.id.scene_cam_select));
	}

	/** A surface drawn while no command channel is set gives it up after its wait, without a crash. */
	@Test
	public void surfaceWithoutCommandChannel() throws Exception {
		// A surface built outside any preview, so no command channel has been set for it.
		VideoGLSurfaceView surface = new VideoGLSurfaceView(RuntimeEnvironment.getApplication());
		// This call is expected to return after its wait with streaming still off.
		renderer(surface).onSurfaceCreated(null, null);
		assertFalse(surface.isStreaming());
	}

	private static GLSurfaceView.Renderer renderer(View surface) throws Exception {
		// The renderer is a private field, read by reflection so the tests can call it without a
		// GL thread.
		Field field = VideoGLSurfaceView.class.getDeclaredField("renderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(surface);
	}

	/** Picture (one shutter sound player), record, pop-up switches reach the camera; the status poll shows them; the video button rests once recording stops. */
	@Test
	public void cameraControls() throws Exception {
		// Clears the once-per-run clock check so this test's poll compares clocks again; a
		// four-minute offset is expected to raise no dialog (asserted below).
		MediaNemoFragment.timeChecked = false;
		cam.setClockOffset(-4 * 60 * 1000L);
		// Gives the shadow player a 300 ms duration for the shutter sound, so it can be prepared
		// and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("file:///system/media/audio/ui/camera_click.ogg")), new ShadowMediaPlayer.MediaInfo(300, 0));
		// A one-slot array, so the create listener lambda can increment it.
		int[] players = { 0 };
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		MediaNemoFragment nemo = openPreview();
		((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		for (int n = 2; n <= 3; n++) {
			main.findViewById(R.id.nav_preview_take_picture).performClick();
			// An effectively final copy of n for the lambda.
			int pictures = n;
			until(() -> cam.pictureCount() == pictures && toasted(R.string.toast_catch_image_seccess));
		}
		// Two shots must share a single MediaPlayer rather than create one each.
		assertEquals(1, players[0]);
		// With no light switched on yet, the status poll is expected to show the light button
		// closed.
		until(() -> background(nemo.lightButton) == R.drawable.popuitm_light_close);

		main.findViewById(R.id.nav_preview_take_video).performClick();
		until(() -> cam.flag(1) && nemo.recording);

		// Opens the pop-up menu that holds the switch buttons.
		main.findViewById(R.id.popuitem_index).performClick();
		nemo.lightButton.performClick();
		nemo.moveButton.performClick();
		// The direction button sits in the pop-up's own window, so it is found from the light
		// button's root view, not from main.
		nemo.lightButton.getRootView().findViewById(R.id.popubut_video_diretion).performClick();
		until(() -> cam.flag(4) && cam.flag(6) && cam.flag(7)
				&& background(nemo.lightButton) == R.drawable.popuitm_light_open
				&& background(nemo.moveButton) == R.drawable.popuitm_motion_able);
		// Recording and the other switches must leave the sound flag off, and the sound button
		// closed.
		assertFalse(cam.flag(3));
		assertEquals(R.drawable.popuitm_sound_close, background(nemo.soundButton));
		nemo.soundButton.performClick();
		until(() -> cam.flag(3) && background(nemo.soundButton) == R.drawable.popuitm_sound_open);
		// No clock dialog appeared for the four-minute offset set at the start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.findViewById(R.id.nav_preview_take_video).performClick();
		until(() -> !cam.flag(1) && !nemo.recording);
		// Waits a further second after recording stops so any blinking of the video button has
		// time to end.
		long blinkEnds = System.currentTimeMillis() + 1000;
		until(() -> System.currentTimeMillis() > blinkEnds);
		// Compared by identity: the button's top drawable must be the fragment's own off drawable
		// object.
		assertSame(nemo.videoOffDrawable, nemo.takeVideoButton.getCompoundDrawables()[1]);
	}

	/** Camera clock an hour off: dialog on the first poll, confirm sets the camera clock. */
	@Test
	public void timeSync() throws Exception {
		// A one-hour offset is large enough that the first status poll raises the clock dialog.
		MediaNemoFragment.timeChecked = false;
		cam.setClockOffset(3600 * 1000L);
		openPreview();
		// Taking a picture makes the preview's first poll happen, and that poll brings up the
		// dialog.
		main.findViewById(R.id.nav_preview_take_picture).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(main.getString(R.string.dialog_escam_time_is)));
		// The neutral button confirms, which sends the phone's time to the camera.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		until(() -> toasted(R.string.toast_timeing_cuccess));
		assertTrue(Math.abs(cam.getClock().getTime() - System.currentTimeMillis()) < 5000);
	}

	/** A weak signal during the preview toasts and brings the camera list back; a fair one does not. */
	@Test
	public void weakSignal() throws Exception {
		openPreview();
		// At half level with RSSI -70, the preview is expected to stay up without a toast.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		Intent rssi = new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70);
		RuntimeEnvironment.getApplication().sendBroadcast(rssi);
		TestSupport.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shown(R.id.scene_preview));

		// At level 0 with RSSI -100, the preview is expected to close with a toast.
		ShadowWifiManager.setSignalLevelInPercent(0f);
		RuntimeEnvironment.getApplication().sendBroadcast(rssi.putExtra(WifiManager.EXTRA_NEW_RSSI, -100));
		TestSupport.idle();
		assertTrue(toasted(R.string.toast_weak_signal));
		assertEquals(View.VISIBLE, shown(R.id.scene_cam_select));
		assertEquals(View.GONE, shown(R.id.scene_preview));
	}

	private String savedPassword(int row) {
		Cursor c = WifiDbHelper.getInstance(main).queryAll();
		c.moveToPosition(row);
		// Column 4 of queryAll holds the saved password; the row index follows the cursor's order.
		String password = c.getString(4);
		c.close();
		return password;
	}

	private AlertDialog changePassword(ListView cams, int row, String old, String password) {
		// The long press is delivered through the list's listener with a null view, since only the
		// position and id are used here.
		cams.getOnItemLongClickListener().onItemLongClick(cams, null, row, cams.getAdapter().getItemId(row));
		// Item 2 of the long-press menu opens the password dialog, which becomes the latest
		// dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.old_pwd)).setText(old);
		((EditText) dialog.findViewById(R.id.new_pwd)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The same dialog is returned so a test can confirm it again after a failure.
		return dialog;
	}

	/**
	 * Camera side: camera unreachable: error toast; confirmed again: the camera takes it, it is saved;
	 * then a second camera's change is checked against and saved into its own row.
	 */
	@Test
	public void changeCameraPassword() throws Exception {
		// Saved first, this camera appears as row 0 in both the list and the cursor, and ESCAM_1
		// as row 1.
		WifiDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveDevice("Porch", "ESCAM_2",
				TestSupport.bssid("ESCAM_2"), "porch2026", 3, false);
		ListView cams = startWithSavedCamera();
		cam.stop();
		AlertDialog dialog = changePassword(cams, 1, CameraStandIn.DEFAULT_PASSWORD, "abcde1234");
		until(() -> toasted(R.string.dialog_pwd_change_error));
		assertEquals(CameraStandIn.DEFAULT_PASSWORD, savedPassword(1));

		cam.start();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		until(() -> "abcde1234".equals(savedPassword(1)));
		assertEquals("abcde1234", cam.getPassword());
		TestSupport.idle();
		assertEquals(main.getString(R.string.dialog_pwd_change_success),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Marks ESCAM_2 as the connected camera, so the next change is made against its row.
		WifiDbHelper.getInstance(main).markConnected("ESCAM_2", 3);
		changePassword(cams, 0, "porch2026", "Porch7777");
		until(() -> "Porch7777".equals(savedPassword(0)));
		assertEquals("Porch7777", cam.getPassword());
		assertEquals("abcde1234", savedPassword(1));
	}
}
