/*
 * Camera selection screen that lists saved Wi-Fi cameras, scans for new ones, and lets the user
 * connect to a camera or change its password. While started it is registered with the shared
 * WifiConnector. It handles most callbacks by posting task objects to its own Handler, so list and
 * dialog updates run on that handler's thread. A manual scan shows scanDialog, and on results it
 * opens WifiListDialog with the results passed through WifiDbHelper.filterNew. Every scan also
 * schedules a ScanTimeoutTask 20 seconds later. The list adapter and the click and long-click
 * listeners all work through this fragment.
 */
package com.evberix.escamera.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;
import com.evberix.escamera.support.SocketClient;
import com.evberix.escamera.support.WifiDbHelper;
import com.evberix.escamera.wifi.WifiConnector;
import com.evberix.escamera.wifi.WifiListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "NewApi", "ServiceCast" })
public class CamSelectFragment extends Fragment implements WifiListener  {

	/** WiFi scan Bar */
	public static ProgressDialog scanDialog = null;
	/** WiFi connecting */
	public static ProgressDialog connectDialog = null;
	// The dialogs are static, so each onCreateView replaces scanDialog and connectDialog for every
	// user of these fields; loadingDialog is never assigned here.
	public static ProgressDialog loadingDialog = null;
	
	// Bound to the looper of the thread that constructs the fragment; Wi-Fi callbacks and the scan
	// timeout are run through it.
	private Handler handler = new Handler();

	private CyclicBarrier barrier = null;
	
	/** WiFi connector */
	WifiConnector wifiHelper;
	SocketClient socketClient;
   
    /* 本界面只有右上方按钮 */
	private Button rightButton = null;
	
    /* 显示摄像机的列表 */
	private ListView camList = null;
	
	/* 摄像机列表适配器 */
	ListAdapter adapter = null;
	
	private List<ScanResult> scanResults;
	
	/** Has a scan been requested (used for scan indicator) */
	private boolean scanPending = false;
	
    Dialog dialog = null;
    
	WifiDbHelper dbHelper = null;
	/** Back callback */
	private ActionCallback sceneCallback = null;
	
	/** List to hold available Wifi scenera_cam in view */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	AlertDialog changePwdDialog = null;

	// Builds the dialog from the change_pwd layout. Confirm hands the content view, row position
	// and id to PasswordChangeClickListener, and cancel hands the view to ClearPasswordListener.
	void showChangePwdDialog(int position, long id){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View content = inflater.inflate(R.layout.change_pwd, null);
		changePwdDialog = new AlertDialog.Builder(getActivity())
			.setView(content)
			.setTitle(R.string.dialog_change_pwd_title)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setNeutralButton(R.string.dialog_confirm, new PasswordChangeClickListener(this,content,position,id))
			.setNegativeButton(R.string.dialog_cancel, new ClearPasswordListener(this,content)).create();
		changePwdDialog.show();
	}

	
	/**
	 * Starts the wifi scan
	 * 
	 * @param isManual Set whether this is a manual scan or not
	 */

	void startScan(boolean isManual) {
		// scanPending records a manual request so that onScanResults opens the result dialog;
		// automatic scans stay silent. scanDialog must already exist, so this may only run after
		// onCreateView.
		scanPending = isManual;
		if (scanPending)
			scanDialog.show();
		wifiHelper.startScan();
		// ScanTimeoutTask is posted 2000 * 10 = 20000 ms later, whether or not results arrive.
		handler.postDelayed(new ScanTimeoutTask(this), 2000 * 10);
	}
	
	boolean isValidPassword(String password){
		// Accepts exactly nine ASCII letters or digits. abc123XYZ passes, abc-12345 fails the
		// pattern, abc12 fails the length check, and a null password throws NullPointerException.
		if (password.length() != 9) return false;
		String regex = "^[A-Za-z0-9]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match=pattern.matcher(password);
		return match.find();
	}		

	@Override
	public void onScanRequested() {
    	((ESCamActivity) getActivity()).handler.sendEmptyMessage(16); 
	}

	@Override
	public void onSignalChanged(String ssid, int level) {
		// Callbacks that arrive after the fragment is detached or hidden are dropped, so updates
		// never touch a missing activity.
		if (getActivity() == null
				|| !isVisible())
			return;
		// Posted rather than run directly, so the save happens on the handler's thread.
		handler.post(new WifiSaveTask(this,ssid,level));
	}

	@Override
	public void onConnected(String name, String ssid, String bssid, String password, int level,boolean connected) {
		if (getActivity() == null
				|| !isVisible())
			return;
		handler.post(new WifiConnectTask(this,connected,name,ssid,bssid,password,level));

	}
	
	/**
	 * Back handler.
	 */
	public ActionCallback getSceneCallback() {
		return sceneCallback;
	}

	/**
	 * Handler for Wifi scan
	 * 
	 * @param results
	 *            List<ScanResult> scan results to update view with.
	 */

	@Override
	public void onScanResults(final List<ScanResult> results) {

		if (getActivity() == null || !isVisible())
			return;
		
		// An empty or null result leaves scanDialog showing and scanPending set, so a manual scan
		// waits for a later result or its timeout.
		if (results== null||results.size()==0){
			App.logMessage("CamSelectFragment", "搜索到的Wifi列表设备为空", Log.INFO);
			return;
		}

		App.logMessage("CamSelectFragment", "搜索到的Wifi列表设备个数 = " + results.size(), Log.INFO);
		
		if (scanDialog.isShowing())
			scanDialog.dismiss();

		// Signal levels are stored for every non-empty result, whether the scan was manual or not.
		dbHelper.updateSignalLevels(results);

		if(scanPending) {
			scanResults=WifiDbHelper.getInstance(getActivity()).filterNew(results);
			// results is non-empty at this point, so scanPending is always cleared and later
			// automatic results will not reopen the dialog.
			if(results.size()>0)
				scanPending = false;
			new WifiListDialog(this,scanResults);
		}
		
	}
	
	public WifiConnector getWifiHelper() {
		return wifiHelper;
	}


	/**
	 * Handler for Wifi scan updated
	 */
	@Override
	public void onScanUpdated(final List<ScanResult> results) {
		if (getActivity() == null || !isVisible())
			return;
		handler.post(new ScanResultTask(this,results));
	}
	
	/**
	 * Refresh the available Wifi camera view
	 */
	public void refreshList() {
		// Does nothing until onCreateView has built the adapter, and does nothing while the
		// fragment is hidden.
		if (!isVisible() || adapter == null)
			return;
		adapter.notifyDataSetChanged();
		camList.setAdapter(adapter);	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// wifiHelper is first set here, and onStart and onStop depend on it for registering and
		// removing the listener.
		wifiHelper= WifiConnector.getInstance(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Back handler
		sceneCallback = new ConfirmQuitListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cam_select_scene, container, false);
		
	   	((TextView) v.findViewById(R.id.title_text)).setText(R.string.app_name);

		rightButton = (Button) v.findViewById(R.id.title_btn_right);
		rightButton.setOnClickListener(new RefreshClickListener2(this));
		rightButton.setBackgroundResource(R.drawable.title_btn_serch);
		rightButton.setVisibility(View.VISIBLE);

	    camList = (ListView) v.findViewById(R.id.cam_list);
	    adapter = new ListAdapter(this); 
		camList.setAdapter(adapter);
		camList.setOnItemClickListener(new CamListClickListener(this));
		
		// Camera list long click
		camList.setOnItemLongClickListener(new CamListLongClickListener(this));
		
		// Connecting and scanning dialogs
		connectDialog = new ProgressDialog(getActivity());
		// The user cannot cancel the connecting dialog; scanDialog keeps the default and can be
		// cancelled.
		connectDialog.setCancelable(false);
		connectDialog.setMessage(getActivity().getResources().getString(R.string.widi_cam_is_connecting));

		scanDialog = new ProgressDialog(getActivity());
		scanDialog.setMessage(getString(R.string.dialog_scaning));

		// dbHelper is kept across view recreation, and onScanResults relies on it being set here.
		if (dbHelper == null){
			dbHelper = WifiDbHelper.getInstance(getActivity());
		}
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		App.logMessage("CamSelectFragment", "CamSelectFragment.onPause()", 0);
		super.onPause();
	}

	@Override
	public void onResume() {
		App.logMessage("CamSelectFragment", "CamSelectFragment.onResume()", 0);
		super.onResume();
	}

	@Override
	public void onStart() {

		// Registers before the state check and the scan so that their callbacks reach this
		// fragment.
		wifiHelper.addListener(this);
		
		wifiHelper.checkWifiState();

		WifiDbHelper wifiDbHelper=WifiDbHelper.getInstance(getActivity());
		// An automatic scan runs only when at least one camera is stored; with an empty store the
		// user has to scan manually.
		if (wifiDbHelper.getCount()>0)
			startScan(false);
		
		App.logMessage("CamSelectFragment", "CamSelectFragment.onStart()", 0);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		// Matches the registration in onStart, so no Wi-Fi callbacks reach the fragment while it
		// is stopped.
		wifiHelper.removeListener(this);
		App.logMessage("CamSelectFragment", "CamSelectFragment.onStop()", 0);
		super.onStop();
	}

	
}
