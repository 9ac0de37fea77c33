/*
 * Singleton SQLite helper for one table, wifi_can, of saved camera Wi-Fi networks: _id, display
 * name, SSID, BSSID, password, signal level, connected flag and a PNG thumbnail. Each method opens
 * one writable database on first use and keeps it in a field until closeDb. Most writes match rows
 * by SSID or BSSID with LIKE, which in SQLite ignores ASCII case and treats % and _ as wildcards.
 */
package com.evberix.escamera.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.evberix.camera.R;
import com.evberix.escamera.main.App;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WifiDbHelper extends SQLiteOpenHelper {
	/**
	 * Built from the first context passed in; later contexts are ignored, and the stored one
	 * supplies resources to loadThumbnail.
	 */
	private static WifiDbHelper instance = null;
	private SQLiteDatabase database = null;

	private Context context;

	private WifiDbHelper(Context context) {
		super(context, "wifi.db", null, 1);
		this.context = context;
	}

	public static WifiDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WifiDbHelper(context);
		}
		return instance;
	}

	/**
	 * A null or empty blob gives the bundled cam_thum drawable, while bytes that fail to decode
	 * give null.
	 */
	public Bitmap loadThumbnail(Cursor c, int columnIndex) {
		Bitmap bitmap = null;
		byte[] bytes = c.getBlob(columnIndex);
		if (bytes != null && bytes.length > 0) {
			try {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				bitmap = null;
			}
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.cam_thum);
		}

		return bitmap;
	}

	public void resetSignals() {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set signal_level = 0 , is_connect = 0 ");
	}

	public void deleteById(long id) {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("delete from  wifi_can where _id = ? ", new String[] { "" + id });
	}

	public void updateName(long id, String name) {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set by_name = ? where _id = ? ", new String[] { "" + name, "" + id });
	}

	/**
	 * Clears is_connect on every row first, then sets the level and the flag on rows matching the
	 * SSID, so only those rows stay marked. A null SSID leaves the table unchanged.
	 */
	public void markConnected(String ssid, int signalLevel) {
		if (ssid == null)
			return;
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set is_connect = 0");
		if (ssid != null) {
			database.execSQL("update wifi_can set signal_level = ? , is_connect = 1 where ssid like ?", new String[] { "" + signalLevel, ssid });
		}
	}

	/**
	 * PNG is lossless, so the quality argument is ignored; only existing rows matching the BSSID
	 * change, and no row is created.
	 */
	public void saveImage(String bssid, Bitmap image) {
		if (image == null)
			return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		ContentValues cv = new ContentValues();
		cv.put("image", baos.toByteArray());
		if (database == null) {
			database = getWritableDatabase();
		}
		database.update("wifi_can", cv, "bssid like ? ", new String[] { bssid });
	}

	/**
	 * Upsert keyed by SSID: a new row omits _id, so SQLite assigns it. An existing row keeps its
	 * _id and image, has its name, BSSID, password and level overwritten, then gets its connected
	 * flag.
	 */
	public void saveDevice(String byname, String ssid, String bssid, String pass, int signalLevel, boolean isConnect) {
			if (database == null) {
				database = getWritableDatabase();
			}

			Cursor c = database.rawQuery("select ssid From wifi_can where ssid like ?", new String[] { ssid });
			// The cursor only decides between insert and update; it is closed at the end on both
			// paths.
			if (c.getCount() <= 0) {
				App.logMessage("DDHelper",
						"新增设备记录到数据库： byName : " + byname + ", ssid: " + ssid + ", bssid : " + bssid + ", " +
								"passWord : ******" + " , " +
								"signalLevel : " + signalLevel + ", " +
								"isConnect :" + isConnect, 4);
				database.execSQL(
						"insert into wifi_can (by_name, ssid, bssid, password, signal_level ,is_connect) " +
								"values ( ?, ?, ?, ?, ?, ?) ",
						new String[] { byname, ssid, bssid, pass, "" + signalLevel, isConnect? "1":"0" });
			} else {
				App.logMessage("DDHelper", "数据库已经存在 ssid = " + ssid + "，已更新", 3);
				database.execSQL("update wifi_can set by_name = ?, bssid = ?, password = ?, signal_level = ? where ssid like ?",
						new String[] { byname, bssid, pass, "" + signalLevel, ssid });
				setConnected(ssid, isConnect);
			}
			c.close();
	}

	public void setConnected(String ssid, boolean connected) {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set is_connect = ? where ssid like ? ", new String[] { connected ? "1" : "0", ssid });
	}

	/**
	 * Zeroes every level, then maps each scan result's dBm value to 0..4 and writes it to rows
	 * matching that SSID. Networks missing from the scan stay at 0, and if an SSID appears twice,
	 * the later result wins.
	 */
	public void updateSignalLevels(List<ScanResult> list) {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set signal_level = 0");

		for (int i = 0, len = list.size(); i < len; i++) {
			int level = WifiManager.calculateSignalLevel(list.get(i).level, 5);
			database.execSQL("update wifi_can set signal_level = ? where ssid like ? ", new String[] { "" + level, list.get(i).SSID });
		}
	}
	
	/**
	 * Counts rows by fetching every _id.
	 */
	public int getCount() {
		if (database == null) {
			database = getWritableDatabase();
		}
		Cursor c = database.rawQuery("select _id from wifi_can", new String[] {});
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Returns the scan results whose BSSID equals no stored BSSID exactly, in their original
	 * order, checking each result against every row. A null input gives null, and an empty table
	 * returns the input list itself.
	 */
	public List<ScanResult> filterNew(List<ScanResult> results) {
		if (results == null)
			return null;
		if (database == null) {
			database = getWritableDatabase();
		}
		Cursor c = database.rawQuery("Select bssid From MAIN.[wifi_can] ", new String[] {});
		int count = c.getCount();
		if (count > 0) {
			List<ScanResult> newResults = new ArrayList<ScanResult>();
			for (int i = 0, j = results.size(); i < j; i++) {
				boolean saved = false;
				for (int k = 0; k < count; k++) {
					c.moveToPosition(k);
					String address = c.getString(0);
					if (address.equals(results.get(i).BSSID)) {
						saved = true;
					}
				}
				if (!saved)
					newResults.add(results.get(i));
			}
			c.close();
			return newResults;
		} else {
			c.close();
			return results;
		}
	}

	public void updatePassword(long id, String password) {
		if (database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("update wifi_can set password = ? where _id = ?",
				new String[] { password, "" + id });
	}

	/**
	 * The caller owns the cursor and must close it; at most the 100 lowest ids are returned, with
	 * image at column 7 for loadThumbnail.
	 */
	public Cursor queryAll() {
		if (database == null) {
			database = getWritableDatabase();
		}
		Cursor c = database
				.rawQuery(
						"Select _id,by_name,ssid,bssid,password,signal_level,is_connect,image From MAIN.[wifi_can] order by _id limit 100 ",
						new String[] {});
		App.logMessage("DDHelper", "数据库找到设备数 ： " + c.getCount(), 2);
		return c;
	}

	/**
	 * The next call reopens the database through getWritableDatabase.
	 */
	public void closeDb() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ON CONFLICT REPLACE on the primary key means inserting an existing _id replaces that
		// row.
		db.execSQL("Create  TABLE wifi_can([_id] integer UNIQUE NOT NULL ,[by_name] varchar ,[ssid] varchar ,[bssid] varchar ,[password] varchar ,[signal_level] int ,[is_connect] int , [image] blob , Primary Key(_id) ON CONFLICT Replace )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
