/*
 * Covers start-up routing and scene switching on the main screen. On the first launch
 * ShowLogoActivity forwards at once to the five-page guide, whose last page opens ESCamActivity.
 * Once the guide has been passed, a later logo stays on screen and then opens the main screen
 * after at least a second. A guide page rebuilt from its class and arguments alone must still
 * work. Starting the main screen clears old cache files, and the back key or a ringing call
 * returns the main screen to the camera list; assertScene checks that exactly one of the four
 * scenes is visible.
 */
package com.evberix.escamera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The first launch shows the guide, whose last page opens the main screen; later launches show the logo, then the main screen. */
	@Test
	public void firstLaunchGuideThenLogo() throws Exception {
		TestSupport.reset();
		// setup runs create through resume, and on a first launch the logo forwards to the guide
		// and finishes.
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(FirstLunchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		FirstLunchActivity guide = Robolectric.buildActivity(FirstLunchActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lunch_pager);
		// There are five pages, so index 4 is the last one.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		TestSupport.idle();
		guide.findViewById(R.id.lunch_button).performClick();
		assertEquals(ESCamActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Only create runs here, so the test can check that nothing starts before the logo becomes
		// visible.
		ActivityController<ShowLogoActivity> later = Robolectric.buildActivity(ShowLogoActivity.class).create();
		logo = later.get();
		assertNull(shadowOf(logo).getNextStartedActivity());
		assertNotNull(logo.findViewById(R.id.logo));
		// The time is taken before start, so the check below shows that the next screen opens no
		// sooner than 1000 ms of uptime after this point.
		long shown = SystemClock.uptimeMillis();
		later.start().resume().visible();
		TestSupport.idle();
		assertEquals(ESCamActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SystemClock.uptimeMillis() - shown >= 1000);
		assertTrue(logo.isFinishing());
	}

	/** A guide page that the system makes anew from its class and arguments shows its page, whose button opens the main screen. */
	@Test
	public void guidePageMadeAnew() throws Exception {
		TestSupport.reset();
		FirstLunchActivity guide = Robolectric.buildActivity(FirstLunchActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.lunch_pager)).setCurrentItem(4);
		TestSupport.idle();
		// FragmentPagerAdapter tags each page it makes as android:switcher, then the pager id,
		// then the position, so this finds page 4 once the pager has made it.
		Fragment last = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lunch_pager + ":4");
		// Fragment.instantiate uses only the class name and the arguments, as the system does when
		// it restores a page, so the page must keep what it needs in its arguments.
		Fragment page = Fragment.instantiate(guide, last.getClass().getName(), last.getArguments());
		// Adding the page into the content view makes its view get created, so its button can be
		// clicked.
		guide.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		TestSupport.idle();
		page.getView().findViewById(R.id.lunch_button).performClick();
		assertEquals(ESCamActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** Stale picture cache cleared at start; nav buttons switch scenes; back key and an incoming call return to the camera list. */
	@Test
	public void scenesBackKeyAndIncomingCall() throws Exception {
		TestSupport.reset();
		// A .cache file in the picture cache folder and a .thum file in the thumb folder are
		// removed when the main screen starts, while the .jpg file beside them is kept.
		File cache = new File(App.getPictureCacheDir(), "p1.cache");
		File thumb = new File(App.getThumbDir(), "p1.thum");
		File other = new File(App.getPictureCacheDir(), "p2.jpg");
		for (File f : new File[] { cache, thumb, other }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		ESCamActivity main = TestSupport.startMain();
		assertFalse(cache.exists());
		assertFalse(thumb.exists());
		assertTrue(other.exists());
		assertScene(main, main.camSelectScene);

		main.findViewById(R.id.nav_cl_about_bnt).performClick();
		TestSupport.idle();
		assertScene(main, main.aboutScene);
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		TestSupport.idle();
		assertScene(main, main.fileBrowseScene);
		// In the file browser the nav_fb bar replaces nav_cl.
		assertEquals(View.VISIBLE, main.findViewById(R.id.nav_fb).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.nav_cl).getVisibility());

		// Back from the file browser returns to the camera list and shows nav_cl again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
		assertScene(main, main.camSelectScene);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nav_cl).getVisibility());

		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		TestSupport.idle();
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call that arrives while the file browser is shown also returns the main screen
		// to the camera list.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		TestSupport.idle();
		assertScene(main, main.camSelectScene);
	}

	/**
	 * Each of the four scenes must be visible exactly when it is the given one, so any second
	 * visible scene fails.
	 */
	private static void assertScene(ESCamActivity main, View visible) {
		for (View scene : new View[] { main.camSelectScene, main.previewScene, main.fileBrowseScene, main.aboutScene }) {
			assertEquals(scene == visible, scene.getVisibility() == View.VISIBLE);
		}
	}
}
