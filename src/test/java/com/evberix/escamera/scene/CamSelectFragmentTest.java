/*
 * Tests the camera list scene against cameras saved through WifiDbHelper and Robolectric's
 * WifiManager. TestSupport.scanFinds sets the scan results and connectTo makes the phone join a
 * network. Each test calls start, which saves two cameras, one marked connected, opens the main
 * screen, and fills the activity, fragment and list fields that the helpers use. Every step takes
 * the newest dialog from ShadowAlertDialog, and results are read from the list adapter, the last
 * enabled WifiConfiguration, and the latest toast. The static scanDialog and connectDialog on
 * CamSelectFragment are checked for closing.
 */
package com.evberix.escamera.scene;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;
import com.evberix.escamera.main.ESCamActivity;
import com.evberix.escamera.support.WifiDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The camera list scene: saved cameras, search and add, connect, rename, delete, password
 * checks and quit, with Robolectric's WiFi as the phone's host.
 */
@RunWith(RobolectricTestRunner.class)
public class CamSelectFragmentTest {

	/**
	 * The three fields are set only by start, so each test must call start before any helper.
	 */
	private ESCamActivity activity;
	private CamSelectFragment fragment;
	private ListView list;

	/** The list shows the saved cameras with name, SSID and connected mark. */
	@Test
	public void listShowsSavedCameras() throws Exception {
		start();
		// The two rows come in the order they were saved.
		assertEquals(2, list.getAdapter().getCount());
		View garden = row(0), door = row(1);
		assertEquals("Garden", text(garden, R.id.cam_name));
		assertEquals("ESCAM_A", text(garden, R.id.cam_ssid));
		// A camera saved as connected shows the mark, and the other hides it with GONE.
		assertEquals(View.VISIBLE, garden.findViewById(R.id.cam_connected).getVisibility());
		assertEquals("Door", text(door, R.id.cam_name));
		assertEquals("ESCAM_B", text(door, R.id.cam_ssid));
		assertEquals(View.GONE, door.findViewById(R.id.cam_connected).getVisibility());
	}

	/** Search offers only new camera SSIDs; name and password connect with WPA; once joined it is saved and listed. */
	@Test
	public void searchAddsNewCamera() throws Exception {
		start();
		// The scan holds an SSID that is already saved, a new camera SSID, and a home network.
		TestSupport.scanFinds("ESCAM_A", "ESCAM_NEW", "HomeNet");
		search();
		AlertDialog ssids = ShadowAlertDialog.getLatestAlertDialog();
		// Only the one new camera SSID is offered.
		assertArrayEquals(new CharSequence[] { "ESCAM_NEW" }, shadowOf(ssids).getItems());
		shadowOf(ssids).clickOnItem(0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) info.findViewById(R.id.camera_name)).setText("Porch");
		((EditText) info.findViewById(R.id.camera_pwd)).setText("porch1234");
		info.getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The network is enabled only after idle has run the posted work.
		WifiConfiguration config = enabledNetwork();
		// WifiConfiguration holds an ASCII SSID and key wrapped in double quotes.
		assertEquals("\"ESCAM_NEW\"", config.SSID);
		assertEquals("\"porch1234\"", config.preSharedKey);
		// The key management is WPA_PSK.
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		// The camera is saved only once the join succeeds; it is then added as the third row.
		TestSupport.connectTo("ESCAM_NEW");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Porch", text(row(2), R.id.cam_name));
		assertEquals("ESCAM_NEW", text(row(2), R.id.cam_ssid));
		// adapter() gives the scene package's ListAdapter, which has getPassword and isConnected.
		assertEquals("porch1234", adapter().getPassword(2));
		assertTrue(adapter().isConnected(2));
		// The connect dialog closes once the join succeeds.
		assertFalse(CamSelectFragment.connectDialog.isShowing());
	}

	/** Search errors: no new camera found toasts not_have_any_wi_fi; a scan without results ends after 20 s with dialog_scan_faile. */
	@Test
	public void searchFindsNothing() throws Exception {
		start();
		TestSupport.scanFinds("ESCAM_A", "HomeNet");
		search();
		// When the scan finds no new camera, a toast shows at once.
		assertEquals(str(R.string.not_have_any_wi_fi), ShadowToast.getTextOfLatestToast());

		// Called with no arguments, scanFinds gives an empty result, so the scan dialog stays
		// open.
		TestSupport.scanFinds();
		search();
		// After 19 s of main looper time the dialog is still open, and after 20 s it has closed,
		// so the timeout falls in that last second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertTrue(CamSelectFragment.scanDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(CamSelectFragment.scanDialog.isShowing());
		assertEquals(str(R.string.dialog_scan_faile), ShadowToast.getTextOfLatestToast());
	}

	/** Tapping a saved camera that is not connected asks; confirming joins its SSID with its password. */
	@Test
	public void tapConnectsSavedCamera() throws Exception {
		start();
		TestSupport.scanFinds("ESCAM_A", "ESCAM_B");
		// Tapping a camera that is not connected asks first, with the camera's name as the title.
		AlertDialog ask = tap(1);
		assertEquals("Door", shadowOf(ask).getTitle());
		ask.getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("\"ESCAM_B\"", enabledNetwork().SSID);
		// The saved password for row 1 is used as the key.
		assertEquals("\"door54321\"", enabledNetwork().preSharedKey);

		TestSupport.connectTo("ESCAM_B");
		assertTrue(adapter().isConnected(1));
		// Joining a camera that is already saved adds no new row.
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Connection errors (WifiConnector): a camera not in the scan toasts toast_cannot_find_wifi_hotspot; joining another network toasts wi_fi_cam_connect_fail. */
	@Test
	public void connectFailures() throws Exception {
		start();
		// The camera's SSID is not in the scan, so nothing is enabled and a toast shows instead.
		TestSupport.scanFinds("HomeNet");
		tap(1).getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertNull(shadowOf(TestSupport.wifi()).getLastEnabledNetwork());
		assertEquals(str(R.string.toast_cannot_find_wifi_hotspot), ShadowToast.getTextOfLatestToast());

		TestSupport.scanFinds("ESCAM_B");
		tap(1).getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Joining a network other than the one asked for toasts a failure, leaves the camera not
		// connected, and closes the dialog.
		TestSupport.connectTo("HomeNet");
		assertEquals(str(R.string.wi_fi_cam_connect_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(adapter().isConnected(1));
		assertFalse(CamSelectFragment.connectDialog.isShowing());
	}

	/** Long-press menu item 0 renames that camera. */
	@Test
	public void renameCamera() throws Exception {
		start();
		AlertDialog rename = longPress(1, 0);
		// The rename dialog's view is a single EditText filled with the current name.
		EditText input = (EditText) shadowOf(rename).getView();
		assertEquals("Door", input.getText().toString());
		input.setText("Gate");
		rename.getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Only row 1 changes.
		assertEquals("Garden", text(row(0), R.id.cam_name));
		assertEquals("Gate", text(row(1), R.id.cam_name));
	}

	/** Long-press menu item 1 deletes that camera once confirmed. */
	@Test
	public void deleteCamera() throws Exception {
		start();
		// The neutral button confirms the delete.
		longPress(1, 1).getButton(BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Garden", text(row(0), R.id.cam_name));
	}

	/** Phone side: passwords not 9 letters/digits and a wrong old one are refused; a camera not connected must connect first. */
	@Test
	public void changePasswordChecks() throws Exception {
		start();
		// Menu item 2 opens the password dialog for row 0, the connected camera whose saved
		// password is pass12345.
		AlertDialog dialog = longPress(0, 2);
		EditText oldPwd = (EditText) dialog.findViewById(R.id.old_pwd);
		EditText newPwd = (EditText) dialog.findViewById(R.id.new_pwd);
		Button confirm = dialog.getButton(BUTTON_NEUTRAL);
		// pass1234 has only 8 characters, so it is refused for its format even though the new
		// password is valid; the old password's format is checked too.
		oldPwd.setText("pass1234");
		newPwd.setText("abcd12345");
		confirmToasts(confirm, R.string.dialog_pwd_only_num_letter);
		oldPwd.setText("pass12345");
		// The hyphen makes the new password invalid.
		newPwd.setText("abcd-1234");
		confirmToasts(confirm, R.string.dialog_pwd_only_num_letter);
		// Both passwords are valid in form, but the old one does not match, so the toast is
		// dialog_pwd_wrong.
		oldPwd.setText("wrong1234");
		newPwd.setText("abcd12345");
		confirmToasts(confirm, R.string.dialog_pwd_wrong);

		// Row 1 is not connected, so a toast asks to connect first.
		longPress(1, 2);
		assertEquals(str(R.string.dialog_pwd_please_connect_first), ShadowToast.getTextOfLatestToast());
	}

	/** Back during a scan only closes the scan; back again asks, and confirming finishes the activity. */
	@Test
	public void backKeyQuits() throws Exception {
		start();
		TestSupport.scanFinds();
		// An empty scan keeps the scan dialog open, so the first back lands on it.
		search();
		back();
		assertFalse(CamSelectFragment.scanDialog.isShowing());
		assertFalse(activity.isFinishing());
		back();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.confirm_quit), shadowOf(quit).getMessage());
		// The positive button confirms the quit and finishes the activity.
		quit.getButton(BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	/** Saves Garden (ESCAM_A, connected) and Door (ESCAM_B), then starts the main screen. */
	private void start() throws Exception {
		TestSupport.reset();
		WifiDbHelper db = WifiDbHelper.getInstance(RuntimeEnvironment.getApplication());
		db.saveDevice("Garden", "ESCAM_A", TestSupport.bssid("ESCAM_A"), "pass12345", 2, true);
		db.saveDevice("Door", "ESCAM_B", TestSupport.bssid("ESCAM_B"), "door54321", 3, false);
		activity = TestSupport.startMain();
		// The fragment is found by its container id scene_cam_select.
		fragment = (CamSelectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.scene_cam_select);
		list = (ListView) fragment.getView().findViewById(R.id.cam_list);
	}

	private ListAdapter adapter() {
		return (ListAdapter) list.getAdapter();
	}

	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String str(int id) {
		return activity.getString(id);
	}

	private void search() {
		fragment.getView().findViewById(R.id.title_btn_right).performClick();
		TestSupport.idle();
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}

	private AlertDialog tap(int i) {
		// Passes the adapter's id for that row, as a real tap would.
		list.performItemClick(row(i), i, list.getItemIdAtPosition(i));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses row i and picks menu item; gives the dialog shown last. */
	private AlertDialog longPress(int i, int item) {
		// Calls the long-click listener directly, picks the item from the menu dialog, and returns
		// whatever dialog that choice opened.
		list.getOnItemLongClickListener().onItemLongClick(list, row(i), i, list.getItemIdAtPosition(i));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		TestSupport.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirmToasts(Button confirm, int toast) {
		// Counting toasts proves that each click adds exactly one new toast, so an older toast
		// with the same text cannot make the check pass.
		int shown = ShadowToast.shownToastCount();
		confirm.performClick();
		TestSupport.idle();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(str(toast), ShadowToast.getTextOfLatestToast());
	}

	private static WifiConfiguration enabledNetwork() {
		// getLastEnabledNetwork gives a pair whose first value is the network id, which is then
		// looked up to get its configuration.
		return shadowOf(TestSupport.wifi()).getWifiConfiguration(shadowOf(TestSupport.wifi()).getLastEnabledNetwork().first);
	}
}
