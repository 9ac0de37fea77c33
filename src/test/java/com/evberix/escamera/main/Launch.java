package com.evberix.escamera.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app on Robolectric as Android does (App, then the launcher), through
 * the first-launch guide to the main screen, and prints what the visible scene shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		TestSupport.reset();
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		Intent next = shadowOf(logo).getNextStartedActivity();
		System.out.println("Started: " + next.getComponent().getShortClassName());

		FirstLunchActivity guide = Robolectric.buildActivity(FirstLunchActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lunch_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		TestSupport.idle();
		guide.findViewById(R.id.lunch_button).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		System.out.println("Started: " + next.getComponent().getShortClassName());

		ESCamActivity main = Robolectric.buildActivity(ESCamActivity.class, next).setup().get();
		TestSupport.idle();
		print("Camera list", main.camSelectScene);
	}

	/** Prints the texts a person sees in a scene. */
	static void print(String title, View scene) {
		System.out.println("== " + title);
		dump(scene, "  ");
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ListView) {
			ListAdapter adapter = ((ListView) v).getAdapter();
			System.out.println(indent + "[list: " + adapter.getCount() + " rows]");
			for (int i = 0; i < adapter.getCount(); i++) {
				dump(adapter.getView(i, null, (ViewGroup) v), indent + "  " + (i + 1) + ". ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
	}
}
