/*
 * Opens the about scene from its nav button and checks that the update button starts an
 * ACTION_VIEW intent whose data is the app_updata_url string. Robolectric records the intent
 * instead of opening it.
 */
package com.evberix.escamera.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;
import com.evberix.escamera.main.ESCamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	/** The about scene's update button opens the update page. */
	@Test
	public void updateButtonOpensUpdateUrl() throws Exception {
		ESCamActivity main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_about_bnt).performClick();
		TestSupport.idle();
		main.findViewById(R.id.about_update).performClick();
		// The intent is read from the shadow's list of started activities.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(main.getString(R.string.app_updata_url), intent.getDataString());
	}
}
