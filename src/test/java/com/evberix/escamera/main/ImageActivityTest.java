/*
 * Writes two local JPEGs of different widths, opens the local file browser, taps the second row,
 * and checks that ImageActivity opens on that row's page. Each bitmap's width identifies its file,
 * 40 for a.jpg and 60 for b.jpg, so the test can tell which picture each pager page holds without
 * reading file names from the viewer.
 */
package com.evberix.escamera.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	/** Local pictures: a picture row opens the viewer on that picture; the pager holds every local picture. */
	@Test
	public void localPictureRowOpensViewer() throws Exception {
		TestSupport.reset();
		// The two widths differ, so a page's bitmap width tells which file it holds.
		picture("a.jpg", 40);
		picture("b.jpg", 60);
		ESCamActivity main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		main.findViewById(R.id.nav_fb_local).performClick();
		ListView list = (ListView) main.findViewById(R.id.medie_list);
		((View) list.getParent()).findViewById(R.id.title_btn_right).performClick();
		TestSupport.idle();
		// The title of row 1 is read rather than assumed, because the list's order is not fixed by
		// this test.
		View row = list.getAdapter().getView(1, null, list);
		String title = ((TextView) row.findViewById(R.id.file_tv_content)).getText().toString();
		list.performItemClick(row, 1, 1);

		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		TestSupport.idle();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// The pager opens on position 1, the row that was tapped.
		assertEquals(1, pager.getCurrentItem());
		Set<Integer> widths = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			int width = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
			widths.add(width);
			// The page whose left edge equals the pager's scroll offset is the one on screen; its
			// width must match the tapped title, which means 40 for a.jpg and 60 otherwise.
			if (page.getLeft() == pager.getScrollX()) {
				assertEquals(title.equals("a.jpg") ? 40 : 60, width);
			}
		}
		// The set of widths must be exactly {40, 60}, which proves that both local pictures are in
		// the pager.
		assertEquals(new HashSet<Integer>(Arrays.asList(40, 60)), widths);
	}

	/**
	 * Writes a JPEG that is width by 30 pixels at quality 90 into App's picture folder, creating
	 * the folder first if needed.
	 */
	private static void picture(String name, int width) throws Exception {
		File f = new File(App.getPictureDir(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
