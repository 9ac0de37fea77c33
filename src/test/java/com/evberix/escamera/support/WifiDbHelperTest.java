/*
 * Tests WifiDbHelper under Robolectric, with TestSupport reset and the helper fetched again before
 * each test: filterNew must drop scan results by saved BSSID alone, and saving the same SSID and
 * BSSID again must overwrite the one row.
 */
package com.evberix.escamera.support;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.wifi.ScanResult;

import com.evberix.escamera.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;

/**
 * The saved cameras' rules the camera list rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDbHelperTest {

	private WifiDbHelper db;

	@Before
	public void open() throws Exception {
		TestSupport.reset();
		db = WifiDbHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** filterNew keeps every result while none is saved, then leaves out those whose BSSID is saved. */
	@Test
	public void filterNewLeavesOutSavedBssids() {
		ScanResult saved = result("ESCAM_A", "02:00:00:00:00:0a");
		// Same SSID as the saved one but another BSSID, so it must stay in the result; that shows
		// the match is on BSSID, not on name.
		ScanResult sameName = result("ESCAM_A", "02:00:00:00:00:0b");
		ScanResult other = result("ESCAM_C", "02:00:00:00:00:0c");
		List<ScanResult> scan = Arrays.asList(saved, sameName, other);
		// With nothing saved yet, the whole list comes back, in the same order, since List
		// equality checks order.
		assertEquals(scan, db.filterNew(scan));
		db.saveDevice("Garden", "ESCAM_A", "02:00:00:00:00:0a", "pass12345", 2, false);
		// After saving the 0a BSSID, only that result drops out and the other two keep their
		// order.
		assertEquals(Arrays.asList(sameName, other), db.filterNew(scan));
	}

	/** Saving an SSID already saved adds no row and updates it. */
	@Test
	public void saveDeviceOnSavedSsidUpdatesIt() {
		db.saveDevice("Garden", "ESCAM_A", "02:00:00:00:00:0a", "pass12345", 2, false);
		// Same SSID and BSSID with a new name, password, a 4 and true; queryAll must still hold
		// one row, now carrying these values.
		db.saveDevice("Other", "ESCAM_A", "02:00:00:00:00:0a", "other1234", 4, true);
		Cursor c = db.queryAll();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Columns 1, 4 and 6 hold the name, the password and the boolean, which is stored as 1 for
		// true.
		assertEquals("Other", c.getString(1));
		assertEquals("other1234", c.getString(4));
		assertEquals(1, c.getInt(6));
		c.close();
	}

	private static ScanResult result(String ssid, String bssid) {
		// Every result gets WPA2-PSK capabilities, level -50 and frequency 2412, so only SSID and
		// BSSID differ between them.
		return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK]", -50, 2412);
	}
}
