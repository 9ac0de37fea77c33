/*
 * Activity that places four fragments in fixed frame containers and switches between them.
 * showFragment hides every container and fragment, shows one, and sets the orientation lock, which
 * nav bar is visible, the highlighted button and currentController. currentController is the
 * callback that the back key invokes. onClick sends nav buttons either to showFragment or to
 * actions on a fragment, and isRemote records whether the file browser lists camera files or local
 * ones. The activity also listens to call state for its lifetime, deletes cached pictures at
 * start, and may stop playback and turn Wi-Fi off when it pauses.
 */
package com.evberix.escamera.main;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.scene.AboutFragment;
import com.evberix.escamera.scene.CamSelectFragment;
import com.evberix.escamera.scene.FileBrowseFragment;
import com.evberix.escamera.scene.MediaNemoFragment;
import com.evberix.escamera.support.MediaScanner;
import com.evberix.escamera.wifi.WifiConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类从xml文件中加载scene，并在各scene之间切换。启动后默认显示摄像头选择界面。
 */
@SuppressLint("NewApi")
public class ESCamActivity extends FragmentActivity implements View.OnClickListener {
	// Fragment成员变量
	CamSelectFragment camSelectFragment = null;
	/**
	 * Declared as Fragment, so each use site casts to the concrete class.
	 */
	Fragment mediaFragment = null;
	Fragment fileBrowseFragment = null;
	Fragment aboutFragment = null;
	FragmentManager fragmentManager = null;
	
	/** 存放fragment combined navlayout */
	private LinearLayout navLayout = null;
	/** camera select navlation button */
	private Button camSelectButton = null;
	/** file browser navlaiton button */
	private Button fileBrowseButton = null;
	/** about button */
	private Button aboutButton = null;

	/** 存放fragment file browse navlaout */
	private LinearLayout fileNavLayout = null;
	/** file browser remote button */
	private Button remoteButton = null;
	/** file browser local button */
	private Button localButton = null;

	FrameLayout camSelectScene = null;
	FrameLayout previewScene = null; // 对应取景画面，播放时设置成未全屏模式。
	FrameLayout fileBrowseScene = null;
	FrameLayout aboutScene = null;
	
	/**
	 * Starts true, so the first visit to the file browser reloads the remote list rather than
	 * searching local storage.
	 */
	boolean isRemote = true;

	/**
	 * Replaced by showFragment for every scene except about, so after visiting about the back key
	 * still runs the previous scene's callback.
	 */
	private ActionCallback currentController = null;

	private MediaScanner fileScanner = new MediaScanner();

	/** 电话状态监听，销毁时注销 */
	private CallStateListener callStateListener = null;

	/**
	 * fragment初始化以及布局控件初始化
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		fragmentManager = this.getSupportFragmentManager();
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_escam);

		camSelectFragment = new CamSelectFragment();
		mediaFragment = new MediaNemoFragment();
		fileBrowseFragment = new FileBrowseFragment();
		aboutFragment = new AboutFragment();
		
		// 事务替换操作添加需要显示的fragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each fragment goes into its own container in a single transaction. Switching scenes
		// later only hides and shows these instances and never replaces them.
		transaction.replace(R.id.scene_cam_select, camSelectFragment);
		
		transaction.replace(R.id.scene_preview, mediaFragment);
		transaction.replace(R.id.scene_file_browse, fileBrowseFragment);
		transaction.replace(R.id.scene_about, aboutFragment);
		transaction.commit();

		// 场景切换布局
		camSelectScene = (FrameLayout) this.findViewById(R.id.scene_cam_select);
		previewScene = (FrameLayout) this.findViewById(R.id.scene_preview); // 对应取景画面，播放时设置成未全屏模式。
		fileBrowseScene = (FrameLayout) this.findViewById(R.id.scene_file_browse);
		aboutScene = (FrameLayout) this.findViewById(R.id.scene_about);

		navLayout = (LinearLayout) this.findViewById(R.id.nav_cl);

		camSelectButton = (Button) this.findViewById(R.id.nav_cl_cs_bnt);
		camSelectButton.setOnClickListener(this);

		fileBrowseButton = (Button) this.findViewById(R.id.nav_cl_fb_bnt);
		fileBrowseButton.setOnClickListener(this);

		aboutButton = (Button) this.findViewById(R.id.nav_cl_about_bnt);
		aboutButton.setOnClickListener(this);

		fileNavLayout = (LinearLayout) this.findViewById(R.id.nav_fb);

		remoteButton = (Button) this.findViewById(R.id.nav_fb_remote);
		remoteButton.setOnClickListener(this);

		localButton = (Button) this.findViewById(R.id.nav_fb_local);
		localButton.setOnClickListener(this);

		// Camera selection is the first scene shown.
		showFragment(camSelectFragment);

		// 电话状态监听
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		// Registered for the activity's lifetime; onDestroy removes it with LISTEN_NONE.
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// 在SD cache文件夹中删除图片缓存
		clearPictureCache();		
	}
	
	/*
	 * Activity声明周期
	 */
	@Override
	protected void onPause() {
		// showFragment resets this flag to false, so Wi-Fi is only turned off if the flag was set
		// after the most recent scene switch.
		if(((AboutFragment)aboutFragment).disconnectOnPause)
		{
			((MediaNemoFragment)mediaFragment).stopPlayback();
			((WifiManager) getSystemService(WIFI_SERVICE)).setWifiEnabled(false);

		}
		super.onPause();
	}
	
	/*
	 * Activity声明周期
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * 显示fragment
	 * 
	 * @param fragment
	 */
	void showFragment(Fragment fragment) {

		// Switching scenes on a finishing activity would run fragment transactions against a host
		// that is going away.
		if (isFinishing()) {
			// Host Activity has been destroyed, don't disturb it
			return;
		}
		
		// 隐藏所有Scene
		camSelectScene.setVisibility(View.GONE);
		previewScene.setVisibility(View.GONE);
		fileBrowseScene.setVisibility(View.GONE);
		aboutScene.setVisibility(View.GONE);
		
		fragmentManager.beginTransaction()
						.hide(camSelectFragment)
						.hide(fileBrowseFragment)
						.hide(aboutFragment)
						.hide(mediaFragment).commitAllowingStateLoss();


		// Committed after the hide transaction, so the target fragment ends up visible even though
		// it was hidden just before.
		fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();


		((AboutFragment) aboutFragment).disconnectOnPause = false;
		
		// Each branch sets its own orientation lock, visible container, nav bar and back-key
		// controller.
		if (fragment == camSelectFragment) {
			setLandscapeLock(false);
			camSelectScene.setVisibility(View.VISIBLE);
			
			((MediaNemoFragment) mediaFragment).stopPlayback();	
			currentController = camSelectFragment.getSceneCallback();

			camSelectFragment.refreshList();
			
			App.selectButton(this, camSelectButton, R.drawable.main_button_selected);
			
			fileNavLayout.setVisibility(View.GONE);
			navLayout.setVisibility(View.VISIBLE);
		} else if (fragment == fileBrowseFragment) {
			setLandscapeLock(false);
			fileBrowseScene.setVisibility(View.VISIBLE);
					
			FileBrowseFragment fsf = (FileBrowseFragment) fileBrowseFragment;
			

			// isRemote chooses between reloading the camera's file list and searching local
			// storage, and highlights the matching toggle button.
			if (isRemote) {
				fsf.reload();
				App.selectButton(this, remoteButton, R.drawable.main_button_selected);
			} else {
				App.selectButton(this, localButton, R.drawable.main_button_selected);
				fsf.searchLocal();
			}
			
			((MediaNemoFragment) mediaFragment).stopPlayback();
							
			currentController = ((FileBrowseFragment) fileBrowseFragment).getSceneCallback();
			
			fileNavLayout.setVisibility(View.VISIBLE);
			navLayout.setVisibility(View.GONE);
		} else if (fragment == aboutFragment) {
			aboutScene.setVisibility(View.VISIBLE);
			
			fileNavLayout.setVisibility(View.GONE);
			navLayout.setVisibility(View.VISIBLE);
		} else if (fragment == mediaFragment) {
			// The preview scene locks landscape, hides both nav bars and starts playback from the
			// RTSP URL, gateway IP and port held by WifiConnector.
			setLandscapeLock(true);
			previewScene.setVisibility(View.VISIBLE);
			
			currentController = ((MediaNemoFragment) mediaFragment).getCallback();
			
			fileNavLayout.setVisibility(View.GONE);
			navLayout.setVisibility(View.GONE);
			
			MediaNemoFragment mnf = (MediaNemoFragment) mediaFragment;
			WifiConnector wc = WifiConnector.getInstance(this);
			mnf.playVideo(wc.getRtspUrl(), wc.getGatewayIp(), wc.getPort());
		}
		
	}

	/**
	 * setRequestedOrientation is called only when the lock really changes; unlocking from
	 * landscape switches to portrait, and any other requested orientation is left alone.
	 */
	private void setLandscapeLock(boolean b) {
		if (b) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	// Deletes the cached pictures and their thumbnails
	private void clearPictureCache() {
		// Every file name that the scanner finds under the picture cache folder is deleted there,
		// along with its thumbnail. For example, "img01.jpg" also removes getThumbDir() +
		// "/img01.thum". The results of delete are not checked.
		List<String> paths = new ArrayList<String>();
		paths.add(".cache");
		fileScanner.scan(App.getPictureCacheDir(), paths, 22);
		List<String> items = fileScanner.getFileNames();
		for (int i = 0; i < items.size(); i++) {
			String p = App.getPictureCacheDir() + "/" + items.get(i);
			App.logMessage("cleanup", "delete picture cache : " + p, Log.DEBUG);
			File f = new File(p);
			f.delete();
			
			p = App.getThumbDir() + "/" + items.get(i).substring(0, items.get(i).lastIndexOf(".")) + ".thum";
			App.logMessage("cleanup", "delete picture thum cache : " + p, Log.DEBUG);
			f = new File(p);
			f.delete();
		}
	}
	
	/**
	 * 导航栏控件点击回调
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Camera-select does not call showFragment directly; it invokes the preview fragment's
		// callback and leaves the scene change to that callback.
		if (id == R.id.nav_cl_cs_bnt) { // 点击相机连接更换背景，触发取景界面的回调
			App.selectButton(this, camSelectButton, R.drawable.main_button_selected);
			((MediaNemoFragment) mediaFragment).getCallback().invoke();
		} else if (id == R.id.nav_preview_back) {
			((MediaNemoFragment) mediaFragment).getCallback().invoke();
		} else if (id == R.id.nav_cl_fb_bnt) {
			// The fragment link is set after the scene switch, which has already triggered a
			// reload or local search.
			showFragment(fileBrowseFragment);
			// Two-way dependency between the fragments
			FileBrowseFragment fsf = (FileBrowseFragment) fileBrowseFragment;
			fsf.setFragment(camSelectFragment);
		} else if (id == R.id.nav_cl_about_bnt) {
			App.selectButton(this, aboutButton, R.drawable.main_button_selected);
			showFragment(aboutFragment);
		} else if (id == R.id.nav_preview_fb) {
			// No action
		} else if (id == R.id.nav_fb_local) { // Local按钮更换背景，触发本地流程。
			// checkSdCard only shows a toast, so the local search still runs when no card is
			// mounted.
			checkSdCard();
			isRemote = false;
			App.selectButton(this, localButton, R.drawable.main_button_selected);
			((FileBrowseFragment) fileBrowseFragment).searchLocal();
		} else if (id == R.id.nav_fb_remote) { // Remote按钮更换背景，远程流程。
			isRemote = true;
			App.selectButton(this, remoteButton, R.drawable.main_button_selected);
			((FileBrowseFragment) fileBrowseFragment).load(false);
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		App.logMessage("ESCamActivity", "I'm Android 4.0", 0);
	}

	/**
	 * 返回键交给当前场景的回调处理
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		// The back key is always consumed. If no controller has been set, the camera-select
		// callback is used instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentController != null) {
				currentController.invoke();
			} else {
				camSelectFragment.getSceneCallback().invoke();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 未检测到SD卡时提示toast。
	 */
	private void checkSdCard() {
		if (!App.isSdCardMounted()) {
			Toast.makeText(this, R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 初始化处理Message
	 */
	public Handler handler = new EscamMessageHandler(this);
}
