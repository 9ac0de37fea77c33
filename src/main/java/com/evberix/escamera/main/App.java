/*
 * Application subclass that, on start, creates the app's storage folders on external storage,
 * applies a saved language preference, stores itself in a static field and initializes the media
 * database and audio cache folder. Static helpers build paths under external storage, derive
 * thumbnail files from video paths, trim path prefixes and check whether the SD card is mounted.
 * They also keep one highlighted button for the whole app by swapping backgrounds. getInstance and
 * getAppResources give null until onCreate has assigned the instance.
 */
package com.evberix.escamera.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;

import com.evberix.camera.R;

import java.io.File;
import java.util.Locale;

import org.videolan.vlc.BitmapCache;
import org.videolan.vlc.MediaDatabase;
import org.videolan.vlc.gui.audio.AudioUtil;

public class App extends Application {

	// Keep a reference to ourselves
	private static App instance; // 这里面存放的是Application的Context，方面其他类获取对象
	/**
	 * Shared by every activity that calls selectButton: holds the background the selected button
	 * had before it was highlighted, so it can be put back when another button is selected.
	 */
	private static Drawable originalBackground; // 被选中前的背景
	private static Button selectedButton;

	public static Context getInstance() {
		return instance;
	}

	/* 
	 * 返回从最后一个"ES"开始的子串；没有"ES"时返回原字符串。
	 */

	public static String substringFromEs(String text) {
		String ret = text;
		// lastIndexOf picks the final match, so "CAM_ES1_ES2" gives "ES2", and "CAMERA" is
		// returned unchanged.
		int pos = text.lastIndexOf("ES");
		if (pos >= 0) {
			ret = text.substring(pos);
		}
		return ret;
	}

	/* 
	 * 做判断，设定选中的Button，跟换背景图片。
	 */
	public static void selectButton(final Activity activity, final Button button, final int id) {
		// Reselecting the button that is already selected does nothing, which keeps its saved
		// background from being overwritten by the highlight drawable.
		if (selectedButton == null || button != selectedButton) {
			if (selectedButton != null) {
				selectedButton.setBackgroundDrawable(originalBackground); // 选中前点击的背景还原
			}
			originalBackground = button.getBackground(); // 保存下来，以便回到起初Button的状况
			selectedButton = button;
			button.setBackgroundDrawable(activity.getResources().getDrawable(id));
		}
	}

	/* 
	 * 日志输出已关闭，消息被忽略。
	 */
	public static void logMessage(String tag, String msg, int type) {
	}

	/* 
	 * 判断ssid是否在资源数组dismay_fiwi_ssd中。
	 */
	public static boolean isInDismayList(Activity activity, String ssid) {
		boolean ret = false;
		String elements[] = activity.getResources().getStringArray(R.array.dismay_fiwi_ssd);
		for (int i = 0; i < elements.length; i++) {
			// The comparison is exact and case-sensitive, and a null ssid never matches because
			// equals(null) is false.
			if (elements[i].equals(ssid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static File getThumbFile(String videoFileName) {

		// The slash is kept and the last three characters are dropped, so "/dv/clip.mp4" becomes
		// "/clip." and the result is getThumbDir() + "/clip.thum".
		String videoName = videoFileName.substring(videoFileName.lastIndexOf("/"), videoFileName.length() - 3);

		String fullPath = App.getThumbDir() + videoName + "thum";

		return new File(fullPath);
	}

	// Video directory path
	public static String getVideoDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/wifidv/video";
	}

	// Picture directory path
	public static String getPictureDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/wifidv/picture";
	}

	// Strips everything up to the last '/' and then up to the last '_'
	public static String stripPathPrefix(String path) {
		// Example: "/x/VID_0012.jpg" becomes "VID_0012.jpg" and then "0012.jpg"; because pos1 > 0,
		// an underscore at index 0 is left in place.
		int pos = path.lastIndexOf("/");
		if (pos >= 0) {
			path = path.substring(pos + 1); //+1 to remove '/' too
		}
		int pos1 = path.lastIndexOf('_');
		if (pos1 > 0) {
			path = path.substring(pos1 + 1);
		}
		return path;
	}

	// Thumbnail directory path
	public static String getThumbDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/wifidv/picture/thum";
	}

	// Picture cache directory path
	public static String getPictureCacheDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/wifidv/picture/cache";
	}

	public static Resources getAppResources() {
		return (App.instance == null) ? null : App.instance.getResources();
	}

	public static boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * mkdirs also creates missing parents, so making the thumb and cache folders creates the
	 * picture folder too.
	 */
	private void createAppDirectories() {
		File dir = new File(getVideoDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(getThumbDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(getPictureCacheDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The folders are created before anything else in startup can use these paths.
		createAppDirectories();

		// 语言切换
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = pref.getString("set_locale", "");
		// The default empty value keeps the system locale.
		if (lang != null && !lang.equals("")) {
			Locale locale;
			// "zh-TW" must be tested before the general "zh" prefix, or it would map to simplified
			// Chinese. Any other value containing '-' keeps only the language part, so "fr-CA"
			// becomes "fr".
			if (lang.equals("zh-TW")) {
				locale = Locale.TRADITIONAL_CHINESE;
			} else if (lang.startsWith("zh")) {
				locale = Locale.CHINA;
			} else if (lang.equals("pt-BR")) {
				locale = new Locale("pt", "BR");
			} else if (lang.equals("bn-IN") || lang.startsWith("bn")) {
				locale = new Locale("bn", "IN");
			} else if (!lang.contains("-")) {
				locale = new Locale(lang);
			} else {
				locale = new Locale(lang.substring(0, lang.indexOf('-')));
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// The base context's resources are updated so that later string lookups use the chosen
			// locale.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		// Set only after the locale update, so getInstance and getAppResources return null until
		// this point.
		instance = this;

		/* 
		 * Initialize the database and the cache folder
		 */
		MediaDatabase.getInstance(this);
		AudioUtil.prepareCacheFolder(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clearing the shared bitmap cache releases image memory when the system asks for it.
		Log.w("App", "System is running low on memory");

		/* Clean cache on low memory */
		BitmapCache.getInstance().clear();
	}
}
