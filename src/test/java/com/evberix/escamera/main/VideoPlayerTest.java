/*
 * Plays local videos through VideoPlayer on Robolectric's ShadowMediaPlayer. video creates an
 * empty file and registers a duration for its path, which is all the shadow needs to prepare it.
 * playRow opens the local file browser, records the row titles in the static rows array, taps a
 * row, and fires the surface callbacks that start playback. The first test checks pause and next
 * or previous with wrapping; the second checks TimeFormatter, the running clock, seeking by drag,
 * and a buffering update from a stream whose length is unknown.
 */
package com.evberix.escamera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.TestSupport;
import com.evberix.escamera.dlna.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	/** The file list's rows, as playRow found them. */
	private static String[] rows;

	/** A local video row plays its file; pause and resume; next plays the row below, previous the row above, each wrapping. */
	@Test
	public void playsLocalVideoPausesAndSwitches() throws Exception {
		TestSupport.reset();
		// a.mp4 and c.mp4 last 75000 ms, shown as 01:15; b.mp4 lasts 3725000 ms, shown as 1:02:05.
		video("a.mp4", 75000);
		video("b.mp4", 3725000);
		video("c.mp4", 75000);
		// Starts on row 1, the middle of the three rows.
		ActivityController<VideoPlayer> controller = playRow(1);
		VideoPlayer player = controller.get();
		assertPlaying(player, rows[1]);
		// The pause button toggles: the first click pauses and the second resumes.
		player.pauseButton.performClick();
		assertFalse(player.mMediaPlayer.isPlaying());
		player.pauseButton.performClick();
		assertTrue(player.mMediaPlayer.isPlaying());

		// From row 1, next plays row 2 and then wraps around to row 0.
		for (int row : new int[] { 2, 0 })
			switchTo(player, player.nextButton, row);
		// From row 0, previous wraps around to row 2 and then plays row 1.
		for (int row : new int[] { 2, 1 })
			switchTo(player, player.prevButton, row);
		controller.pause();
	}

	private static void switchTo(VideoPlayer player, View button, int row) throws Exception {
		button.performClick();
		// A switch prepares a new source, so the test waits until playback is running again before
		// it checks the title and time.
		TestSupport.idleUntil(10000, () -> player.mMediaPlayer.isPlaying());
		assertPlaying(player, rows[row]);
	}

	/** Times read "mm:ss", from one hour "h:mm:ss"; the seek bar's times run; dragging it seeks. */
	@Test
	public void timeTextsAndSeek() throws Exception {
		// Milliseconds are cut off, not rounded: 59999 still reads as 00:59.
		assertEquals("00:00", TimeFormatter.format(0));
		assertEquals("00:59", TimeFormatter.format(59999));
		// 3599999 is just under an hour, so it still uses mm:ss; 3600000 switches to h:mm:ss.
		assertEquals("59:59", TimeFormatter.format(3599999));
		assertEquals("1:00:00", TimeFormatter.format(3600000));
		TestSupport.reset();
		video("long.mp4", 3725000);
		ActivityController<VideoPlayer> controller = playRow(0);
		VideoPlayer player = controller.get();
		// 3725000 ms is 1 h, 2 min and 5 s.
		assertEquals("1:02:05", player.totalTimeText.getText().toString());
		TestSupport.idleUntil(10000, () -> !"00:00".equals(player.curTimeText.getText().toString()));
		// Once the clock has moved, the pattern 00:0 followed by one digit shows it is still under
		// ten seconds.
		assertTrue(player.curTimeText.getText().toString().matches("00:0\\d"));
		// The progress is compared with the player's position in ms below, so this drags the bar
		// to the one-hour mark.
		player.seekBar.setProgress(3600000);
		player.seekListener.onStartTrackingTouch(player.seekBar);
		// The seek happens when tracking stops, after which the position is at least 3600000 and
		// playback goes on.
		player.seekListener.onStopTrackingTouch(player.seekBar);
		TestSupport.idle();
		assertTrue(player.mMediaPlayer.getCurrentPosition() >= 3600000);
		assertTrue(player.mMediaPlayer.isPlaying());

		// a stream whose length is not known yet buffers on
		File stream = new File(App.getVideoDir(), "stream.mp4");
		// A registered duration of 0 gives a stream whose length is not known yet.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getPath()), new ShadowMediaPlayer.MediaInfo(0, 0));
		MediaPlayer unknown = new MediaPlayer();
		unknown.setDataSource(stream.getPath());
		unknown.prepare();
		// This update comes from a separate player with no known length; the player under test
		// must keep playing.
		player.onBufferingUpdate(unknown, 50);
		assertTrue(player.mMediaPlayer.isPlaying());
		controller.pause();
	}

	/** Opens the local videos in the file browser, taps a row, and plays the started player on a new surface. */
	private static ActivityController<VideoPlayer> playRow(int row) throws Exception {
		ESCamActivity main = TestSupport.startMain();
		main.findViewById(R.id.nav_cl_fb_bnt).performClick();
		main.findViewById(R.id.nav_fb_local).performClick();
		TestSupport.idle();
		ListView list = (ListView) main.findViewById(R.id.medie_list);
		// The titles are recorded before the tap so assertPlaying can look up the expected name by
		// row.
		rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_tv_content)).getText().toString();
		// The row index is passed as position and as id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class,
				shadowOf(main).getNextStartedActivity()).setup();
		VideoPlayer player = controller.get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView11);
		// Robolectric makes no real surface, so the test calls each callback registered on the
		// fake holder to let the player start.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// mMediaPlayer stays null until the surface exists, so the null check comes first.
		TestSupport.idleUntil(10000, () -> player.mMediaPlayer != null && player.mMediaPlayer.isPlaying());
		return controller;
	}

	private static void assertPlaying(VideoPlayer player, String name) {
		assertEquals(name, ((TextView) player.findViewById(R.id.tv_content)).getText().toString());
		// The source must be the file with that name in App's video folder.
		assertEquals(DataSource.toDataSource(new File(App.getVideoDir(), name).getPath()),
				shadowOf(player.mMediaPlayer).getDataSource());
		// The expected text follows from the durations given in the first test: 1:02:05 for b.mp4
		// and 01:15 for the others.
		assertEquals(name.equals("b.mp4") ? "1:02:05" : "01:15", player.totalTimeText.getText().toString());
	}

	private static void video(String name, int durationMs) throws Exception {
		File f = new File(App.getVideoDir(), name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		// The shadow reads the duration from MediaInfo registered under the path's DataSource, not
		// from the file; the second value 0 is the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
