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
	private static WifiDbHelper instance = null;
	private SQLiteDatabase de = null;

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

	public Bitmap loadThumbnail(Cursor c, int columnIndex) {
		Bitmap bm = null;
		byte[] bb = c.getBlob(columnIndex);
		if (bb != null && bb.length > 0) {
			try {
				bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);
			} catch (Exception e) {
				bm = null;
			}
		} else {
			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.cam_thum);
		}

		return bm;
	}

	public void resetSignals() {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set signal_level = 0 , is_connect = 0 ");
	}

	public void deleteById(long id) {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("delete from  wifi_can where _id = ? ", new String[] { "" + id });
	}

	public void updateName(long id, String name) {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set by_name = ? where _id = ? ", new String[] { "" + name, "" + id });
	}

	public void markConnected(String ssid, int signal_level) {
		if (ssid == null)
			return;
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set is_connect = 0");
		if (ssid != null) {
			de.execSQL("update wifi_can set signal_level = ? , is_connect = 1 where ssid like ?", new String[] { "" + signal_level, ssid });
		}
	}

	public void saveImage(String bssid, Bitmap chaimage) {
		if (chaimage == null)
			return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		chaimage.compress(Bitmap.CompressFormat.PNG, 100, baos);
		ContentValues cv = new ContentValues();
		cv.put("image", baos.toByteArray());
		if (de == null) {
			de = getWritableDatabase();
		}
		de.update("wifi_can", cv, "bssid like ? ", new String[] { bssid });
	}

	public void saveDevice(String byname, String ssid, String bssid, String pass, int signalLevel, boolean isConnect) {
			if (de == null) {
				de = getWritableDatabase();
			}

			Cursor c = de.rawQuery("select ssid From wifi_can where ssid like ?", new String[] { ssid });
			if (c.getCount() <= 0) {
				App.logMessage("DDHelper",
						"新增设备记录到数据库： byName : " + byname + ", ssid: " + ssid + ", bssid : " + bssid + ", " +
								"passWord : ******" + " , " +
								"signalLevel : " + signalLevel + ", " +
								"isConnect :" + isConnect, 4);
				de.execSQL(
						"insert into wifi_can (by_name, ssid, bssid, password, signal_level ,is_connect) " +
								"values ( ?, ?, ?, ?, ?, ?) ",
						new String[] { byname, ssid, bssid, pass, "" + signalLevel, isConnect? "1":"0" });
			} else {
				App.logMessage("DDHelper", "数据库已经存在 ssid = " + ssid + "，已更新", 3);
				de.execSQL("update wifi_can set by_name = ?, bssid = ?, password = ?, signal_level = ? where ssid like ?",
						new String[] { byname, bssid, pass, "" + signalLevel, ssid });
				setConnected(ssid, isConnect);
			}
			c.close();
	}

	public void setConnected(String id, boolean connected) {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set is_connect = ? where ssid like ? ", new String[] { connected ? "1" : "0", id });
	}

	public void updateSignalLevels(List<ScanResult> list) {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set signal_level = 0");

		for (int i = 0, len = list.size(); i < len; i++) {
			int signali = WifiManager.calculateSignalLevel(list.get(i).level, 5);
			de.execSQL("update wifi_can set signal_level = ? where ssid like ? ", new String[] { "" + signali, list.get(i).SSID });
		}
	}
	
	public int getCount2() {
		if (de == null) {
			de = getWritableDatabase();
		}
		Cursor c = de.rawQuery("select _id from wifi_can", new String[] {});
		int count = c.getCount();
		c.close();
		return count;
	}

	public List<ScanResult> filterNew(List<ScanResult> te) {
		if (te == null)
			return null;
		if (de == null) {
			de = getWritableDatabase();
		}
		Cursor c = de.rawQuery("Select bssid From MAIN.[wifi_can] ", new String[] {});
		int ro = c.getCount();
		if (ro > 0) {
			List<ScanResult> mobile_tem = new ArrayList<ScanResult>();
			for (int i = 0, j = te.size(); i < j; i++) {
				boolean notadd = false;
				for (int k = 0; k < ro; k++) {
					c.moveToPosition(k);
					String address = c.getString(0);
					if (address.equals(te.get(i).BSSID)) {
						notadd = true;
					}
				}
				if (!notadd)
					mobile_tem.add(te.get(i));
			}
			c.close();
			return mobile_tem;
		} else {
			c.close();
			return te;
		}
	}

	public void updatePassword(long id, String password) {
		if (de == null) {
			de = getWritableDatabase();
		}
		de.execSQL("update wifi_can set password = ? where _id = ?",
				new String[] { password, "" + id });
	}

	public Cursor queryAll() {
		if (de == null) {
			de = getWritableDatabase();
		}
		Cursor c = de
				.rawQuery(
						"Select _id,by_name,ssid,bssid,password,signal_level,is_connect,image From MAIN.[wifi_can] order by _id limit 100 ",
						new String[] {});
		App.logMessage("DDHelper", "数据库找到设备数 ： " + c.getCount(), 2);
		return c;
	}

	public void closeDb() {
		if (de != null) {
			de.close();
			de = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create  TABLE wifi_can([_id] integer UNIQUE NOT NULL ,[by_name] varchar ,[ssid] varchar ,[bssid] varchar ,[password] varchar ,[signal_level] int ,[is_connect] int , [image] blob , Primary Key(_id) ON CONFLICT Replace )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
