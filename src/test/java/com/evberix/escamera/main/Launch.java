/*
 * Builds sample files, then walks the start-up chain one activity at a time: each started intent
 * is read from Robolectric's shadow and used to build the next activity. The camera list dialogs
 * are driven through ShadowAlertDialog. print and dump walk a scene's view tree depth first and
 * write every visible text to standard output. Lists are expanded through their adapters, and
 * texts joins the texts of one row onto a single line.
 */
package com.evberix.escamera.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;

import camstub.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/**
 * The start: starts the camera stand-in with a few sample files, runs the app on Robolectric
 * as Android does (App, then the launcher) through the first-launch guide to the main screen,
 * adds the camera with the search button while playing the phone's WiFi, and prints the
 * camera list, then the camera's video list from the file browser.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// The path is relative to the working directory; nothing here deletes it, and makeSamples
		// writes the same names again on each run.
		File card = new File("target/launch-camera");
		CameraStandIn camera = new CameraStandIn(new File(card, "video"), new File(card, "picture"));
		makeSamples(camera.getVideoDir(), camera.getPictureDir());
		camera.start();
		TestSupport.reset();
		// The scan holds the camera's SSID and one other network, so item 0 of the search dialog
		// is the camera.
		TestSupport.scanFinds("ESCAM_1", "HomeNet");
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		Intent next = shadowOf(logo).getNextStartedActivity();
		System.out.println("Started: " + next.getComponent().getShortClassName());

		FirstLunchActivity guide = Robolectric.buildActivity(FirstLunchActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lunch_pager);
		// Jumps to the guide's last page, where lunch_button leads on to the main screen.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		TestSupport.idle();
		guide.findViewById(R.id.lunch_button).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		System.out.println("Started: " + next.getComponent().getShortClassName());

		ESCamActivity main = Robolectric.buildActivity(ESCamActivity.class, next).setup().get();
		TestSupport.idle();

		main.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idle();
		// Item 0 of the SSID dialog picks the camera; the dialog that follows asks for its name
		// and password.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) info.findViewById(R.id.camera_name)).setText("Garden");
		((EditText) info.findViewById(R.id.camera_pwd)).setText(CameraStandIn.DEFAULT_PASSWORD);
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The camera list is printed only after the phone joins the camera's network.
		TestSupport.connectTo("ESCAM_1");
		print("Camera list", main.camSelectScene);

		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		final ListView files = (ListView) main.findViewById(R.id.medie_list);
		// Waits up to a limit of 20000 until the camera's file list has at least one row.
		TestSupport.idleUntil(20000, () -> files.getAdapter().getCount() > 0);
		print("Camera files", main.fileBrowseScene);
		camera.stop();
	}

	/** Two videos and a picture on the camera's SD card. */
	private static void makeSamples(File video, File picture) throws Exception {
		video.mkdirs();
		picture.mkdirs();
		// Each video is 4096 zero bytes; only its name and its existence matter here.
		for (String name : new String[] { "ES_20261201_101500.mp4", "ES_20261202_184200.mp4" }) {
			FileOutputStream out = new FileOutputStream(new File(video, name));
			out.write(new byte[4096]);
			out.close();
		}
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(picture, "ES_20261203_090000.jpg"));
	}

	/** Prints the texts a person sees in a scene. */
	static void print(String title, View scene) {
		System.out.println("== " + title);
		dump(scene, "  ");
	}

	private static void dump(View v, String indent) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView is tested before ViewGroup because it is also a ViewGroup, and its children are
		// only the rows on screen; the adapter gives every row.
		if (v instanceof ListView) {
			ListAdapter adapter = ((ListView) v).getAdapter();
			System.out.println(indent + "[list: " + adapter.getCount() + " rows]");
			for (int i = 0; i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				// Each row is built new from the adapter, with a null view to reuse.
				texts(adapter.getView(i, null, (ViewGroup) v), row);
				// Rows are numbered from 1.
				System.out.println(indent + "  " + (i + 1) + "." + row);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
	}

	/** The visible texts of a list row, on one line. */
	private static void texts(View v, StringBuilder row) {
		// Uses the same rule for visibility as dump, but has no ListView case, because a row holds
		// no nested list.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), row);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			row.append("  ").append(((TextView) v).getText());
		}
	}
}
