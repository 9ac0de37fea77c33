/*
 * Media browser screen that lists videos or pictures, either from a DLNA media server on the
 * camera's network or from local folders. Creating the view sets up a DlnaController, the
 * DeviceManager and a MediaScanner. load clears the cached lists, shows any saved items for the
 * current mode, browses the matching root container and, when asked, searches for servers.
 * onDeviceChanged picks the first server found and schedules ConnectAndBrowseTask. Browse results
 * come back through onItemsLoaded to ItemListUpdater on the UI thread. showItems accepts a list
 * only if it matches both the current source and the current video or picture mode. Item clicks
 * open VideoPlayer or ImageActivity, which read the list from DlnaItemStore.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.control.BrowseCallback;
import com.evberix.escamera.dlna.control.ContentBrowser;
import com.evberix.escamera.dlna.control.DeviceChangeListener;
import com.evberix.escamera.dlna.control.DeviceManager;
import com.evberix.escamera.dlna.control.DlnaController;
import com.evberix.escamera.dlna.model.DlnaItemStore;
import com.evberix.escamera.dlna.network.DlnaIntentReader;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.dlna.network.MediaTypeChecker;
import com.evberix.escamera.dlna.util.NetworkChecker;
import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ImageActivity;
import com.evberix.escamera.main.VideoPlayer;
import com.evberix.escamera.support.MediaScanner;
import com.evberix.escamera.wifi.WifiConnector;
import com.evberix.escamera.wifi.WifiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileBrowseFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, WifiListener,BrowseCallback,DeviceChangeListener {	

	DeviceManager deviceManager;
	ItemAdapter listAdapter;
	HashMap<String,Integer> itemMap;

	int counter = 0;

	private Button leftButton = null;
	private Button rightButton = null;

	Fragment currentFragment = null;

	/** The progress bar */
	ProgressBar progressBar = null;

	/**
	 * True means the list shows server items, false means local ones; showItems rejects lists from
	 * the other source.
	 */
	boolean isRemote = true;	
	/**
	 * Current media mode, changed by updateRightButton. It decides which root load browses and
	 * which item type showItems accepts.
	 */
	boolean isVideoMode = true;	

	/**
	 * Root container ids browsed for each mode; loadMode resets them to these values before each
	 * browse.
	 */
	String videoRootId = "0/video";
	String pictureRootId = "0/picture";

	/**
	 * Per-mode caches that load creates or empties and that loadMode shows first. currentItems is
	 * the list the adapter and the viewer activities index into.
	 */
	List<Item> videoItems = null;
	List<Item> imageItems = null;
	private List<Item> currentItems =  new ArrayList<Item>();

	/** The list view */
	private ListView fileList = null;

	ProgressDialog loadingDialog = null;

	MediaScanner localSearcher = null;

	/** Right switch mode icon */
	private Drawable imageIcon = null;	
	private Drawable moveIcon = null;

	/** Back handler */
	ActionCallback sceneCallback = null;

	/**
	 * Also carries the delayed timeout tasks posted by loadMode and showLoading.
	 */
	Handler handler = new DownloadHandler(this);


	Dialog dialog = null;

	
	/**
	 * Plays a video item
	 * 
	 * @param position
	 *            The index of the media file to be played
	 * @param item
	 *            The object the media file is to be played
	 */
	private void playItem(int position, Item item) {
		// The viewer reads the whole current list from the DlnaItemStore singleton, along with the
		// clicked index.
		DlnaItemStore.getInstance().setItems(currentItems);
		
		Intent playerActivity = new Intent();
		playerActivity.setClass(getActivity(), VideoPlayer.class);
		playerActivity.putExtra(
				"player_index",
				position);
		DlnaIntentReader.putItem(item,
				playerActivity);
		
		String url;		
		// Counts from the end of currentItems: with 5 items, position 0 maps to index 4 and
		// position 4 maps to index 0. A position not below the list size throws
		// IndexOutOfBoundsException.
		int index = currentItems.size() - position - 1;
		url = currentItems.get(index).getUrl();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		 App.logMessage("FileBrowseFragment", url, Log.VERBOSE);
		Uri uri;
		if(url.indexOf("http")<0)
			uri = Uri.parse("file://" + url);  
		else		
			uri = Uri.parse(url);
		App.logMessage("FileBrowseFragment", "uri.toString = " + uri.toString(), Log.DEBUG);
		intent.setDataAndType(uri, "video/mp4");  
		 intent.setClass(getActivity(), VideoPlayer.class);
	
		
		 // The started intent carries player_index and the item written by DlnaIntentReader.
		 getActivity().startActivity(playerActivity);  
	}

	//判断Item中是否包含video
	boolean isVideoItem(Item item) {
		// Matches any type string that contains video, such as video/mp4; a null type throws.
		return (item.getType().indexOf("video")>= 0);
	}

	/**
	 * Views an image item
	 * 
	 * @param position
	 *            The index of the media file to be viewed
	 * @param item
	 *            The object the media file is to be viewed
	 */
	private void viewImage(int position, Item item) {
		DlnaItemStore.getInstance().setItems(currentItems);
		Intent imageActivity = new Intent();
		imageActivity.setClass(getActivity(), ImageActivity.class);
		imageActivity.putExtra("player_index",position);
		DlnaIntentReader.putItem(item,imageActivity);	
		getActivity().startActivity(imageActivity);	
	}

	/**
	 * Identifies remote media files
	 * 
	 * @param item
	 *            The media file being checked
	 * @return boolean : True if the file is a remote media file, false
	 *         otherwise.
	 */
	boolean hasUrl(Item item) {
		// An empty remote url marks a local file; a null url throws.
		return !item.getRemoteUrl().equals("") ;
	}

	/**
	 * Updates the image of the right button
	 * 
	 * @param isVideo true for video mode, false for picture mode
	 */
	void updateRightButton(boolean isVideo) {
		// The icon is imageIcon in video mode and moveIcon in picture mode, and the mode flag is
		// updated along with it.
		if (isVideo) {
			rightButton.setBackgroundDrawable(imageIcon);
			isVideoMode = true;
		}
		else {
			rightButton.setBackgroundDrawable(moveIcon);
			isVideoMode = false;
		}
	}


	/**
	 * Displays a list of media files 显示一个文件列表
	 * 
	 * @param list
	 *            The list of media files to be displayed
	 */
	void showItems(List<Item> list) {
		// Every rule below checks only the first element, so a mixed list is judged by that
		// element alone.
		if (list == null || list.size() <= 0) {
			App.logMessage("FileBrowseFragment", "用于显示的list为空！", Log.INFO);
			listAdapter.clear();
			return;
		}
		// A non-empty container id on the first item marks a folder listing, which clears the view
		// instead of showing folders.
		if(!list.get(0).getContainerId().equals("")) { 
			App.logMessage("FileBrowseFragment", "用于显示的list为目录文件！", Log.INFO);
			listAdapter.clear();
			return;
		}	

		// A list from the other source is ignored and the current list stays, for example a late
		// server result after searchLocal has set isRemote to false.
		if (hasUrl(list.get(0)) != isRemote) {
			App.logMessage("FileBrowseFragment", "收到不同模式的文件请求adapter显示" + ",list.size() = " + list.size(), Log.INFO);
			return;
		}

		// On a match currentItems becomes the given list itself; items of the other media type,
		// such as pictures arriving in video mode, are dropped.
		if (isVideoItem(list.get(0)) == isVideoMode) {
			currentItems = list;
			listAdapter.setItems(list);
		}
		else{
			App.logMessage("FileBrowseFragment", "收到不同模式的文件请求adapter显示" + ",list.size() = " + list.size(), Log.INFO);
			return;
		}

	}


	/**
	 * Loads media files from a root directory
	 * 
	 * @param isVideo
	 * true to load videos, false to load pictures
	 */
	private void loadMode(boolean isVideo) {			
		//Remove progress bar after 7 secs
		handler.postDelayed(new ConnectTimeoutTask(this), 1000*7);

		if(isVideo) {		
			App.logMessage("FileBrowseFragment", "远程图片模式改为视频模式", Log.DEBUG);
			setLoading(true);					
			// Cached items are shown at once, so the list is not blank while the browse runs.
			if(videoItems != null){
				App.logMessage("FileBrowseFragment", "已经保存的videoItemList.size = " + videoItems.size(), Log.VERBOSE);
				showItems(videoItems);
			}

			// The id is reassigned whenever it is non-null, so the reload branch runs only if the
			// field has been set to null.
			if(videoRootId!=null) {
				videoRootId="0/video";
				App.logMessage("FileBrowseFragment","开始加载：videoStringId = "+videoRootId, 1);
				ContentBrowser.browse(getActivity(), videoRootId, this);
			}
			else
				reload();
		}
		else { 
			App.logMessage("FileBrowseFragment", "远程视频模式改为图片模式", Log.DEBUG);
			setLoading(true);


			if(imageItems != null){
				App.logMessage("FileBrowseFragment", "已经保存的image.size = " + imageItems.size(), Log.VERBOSE);
				showItems(imageItems);
			}

			if(pictureRootId!=null) {
				pictureRootId="0/picture";
				App.logMessage("FileBrowseFragment", "开始加载：pictureStringId = "+pictureRootId, 1);
				ContentBrowser.browse(getActivity(), pictureRootId, this);
			}
			else
				reload();
		}		
	}

	private void showLoading() {
		// Only a call made while the dialog is hidden shows it and posts a DismissProgressTask
		// 10000 ms later.
		if (!loadingDialog.isShowing())	{
			loadingDialog.show();
			handler.postDelayed(new DismissProgressTask(this), 1000*10);	
		}
	}	


	/**
	 * Disables / enables UI components while loading
	 * 
	 * @param b
	 *            true = loading, disable UI; false = enable UI
	 */
	final void setLoading(boolean b){
		// Keeps rightButton unclickable while loading, so the mode cannot switch in the middle of
		// a browse.
		if (b) {
			rightButton.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			rightButton.setClickable(true);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScanRequested() {
	}

	public void setFragment(Fragment f) {
		currentFragment = f;
	}

	@Override
	public void onSignalChanged(String ssid, int level) {
	}

	@Override
	public void onConnected(String name, String ssid, String bssid, String password,
			int level, boolean connected) {

	}

	@Override
	public void onItemsLoaded(List<Item> itemList) {
		// ItemListUpdater is run on the UI thread, where views may be changed.
		getActivity().runOnUiThread(new ItemListUpdater(this,itemList));
	}

	public void reload(){
		// reload always runs a new server search after reloading the current mode.
		load(true);
	}

	@Override
	public void onDeviceChanged(boolean clearFlag) {
		App.logMessage("FileBrowseFragment", "onDeviceChange 更换设备", 0);
		// Always takes the first server found, and does nothing when none has been found.
		// ConnectAndBrowseTask runs on the handler 100 ms later.
		if(deviceManager.getDevices().size()!=0) {
			App.logMessage("FileBrowseFragment", "MediaServer : "+deviceManager.getDevices().get(0).getFriendlyName(), 0);
			deviceManager.setDevice(deviceManager.getDevices().get(0));
			handler.postDelayed(new ConnectAndBrowseTask(this), 100);
		}
	}
	
	/**
	 * Loads all of the files from the media server
	 * 开始设备状态检测，播放对话框显示加载内容，加载内容
	 */
	public void load(boolean flag) {
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getBSSID returns null when no Wi-Fi network has been joined.
		String bssid = wifiInfo.getBSSID();

		// The caches are cleared in place, so a currentItems that points at one of them is emptied
		// too.
		if(videoItems != null)
			videoItems.clear();
		else
			videoItems = new ArrayList<Item>();

		if(imageItems != null)
			imageItems.clear();
		else
			imageItems = new ArrayList<Item>();

		// With no Wi-Fi, no usable network, or a bssid that App.isInDismayList matches, the user
		// is told to connect. The mode still loads, but no server search follows.
		if (bssid==null
				|| !NetworkChecker.isAvailable(getActivity())	
				|| App.isInDismayList(getActivity(),bssid)){
			Toast.makeText(getActivity(), R.string.please_connect_first, Toast.LENGTH_SHORT).show();
			isRemote = true;
			if(isVideoMode)	
				loadMode(true);
			else
				loadMode(false);
			return;
		}

		isRemote=true;
		if (isVideoMode)
			loadMode(true);
		else
			loadMode(false);

		// With flag false the current mode reloads without a new server search.
		if (!flag) return;
		/** load cam content */
		if(isVisible()) showLoading();
		deviceManager.searchDevices();
	}

	/**
	 * 搜索本地文件
	 */	   
	public void searchLocal(){  	
		App.logMessage("FileBrowseFragment", "搜索本地文件", 0);
		// Switches to local mode first so that showItems accepts the local items that follow.
		isRemote = false;
		loadingDialog.show();   	
		List<String> extensionList = new ArrayList<String>();
		
		// Videos match .mp4 and .mov under the video directory; pictures match only .jpg under the
		// picture directory.
		if (isVideoMode) {
			/* 视频扩展名 */
			extensionList.add(".mp4");
			extensionList.add(".mov");
			localSearcher.scan( App.getVideoDir(), extensionList, 21 );
		}else {
			/* 图片扩展名 */
			extensionList.add(".jpg");
			localSearcher.scan( App.getPictureDir(), extensionList, 22);
		}
		
		// The local list still has to pass the same source and mode checks in showItems.
		showItems(localSearcher.getItems());
		loadingDialog.dismiss();
	}

	@Override
	public void onScanResults(List<ScanResult> results) {
	}

	@Override
	public void onScanUpdated(List<ScanResult> result) {
	}

	/**
	 * Back handler for this scene
	 */
	public ActionCallback getSceneCallback() {
		return sceneCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Back callback
		sceneCallback = new BackCallback(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.file_browse_scene, container, false);

		((TextView) v.findViewById(R.id.title_text)).setText(R.string.main_but_file_scam);

		imageIcon = getActivity().getResources().getDrawable(R.drawable.titlebtn_image);
		moveIcon = getActivity().getResources().getDrawable(R.drawable.titlebtn_move_able);

		leftButton=(Button)v.findViewById(R.id.title_btn_left);
		leftButton.setOnClickListener( new RefreshClickListener(this));
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) v.findViewById(R.id.title_btn_right);
		rightButton.setOnClickListener(new ModeSwitchClickListener(this));
		rightButton.setBackgroundDrawable(moveIcon);
		rightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) v.findViewById(R.id.title_progress_bar);

		// The adapter is built over currentItems, the list that playItem and viewImage index into.
		listAdapter = new ItemAdapter(this, getActivity(), currentItems);

		fileList = (ListView)v.findViewById(R.id.medie_list);
		fileList.setAdapter(listAdapter);
		fileList.setOnItemClickListener(this);
		fileList.setOnItemLongClickListener(this);
		fileList.setOnScrollListener(new ThumbScrollListener(this));

		loadingDialog = new ProgressDialog(getActivity());

		loadingDialog.setMessage(getActivity().getResources().getString(R.string.file_is_loading));

		// The fragment registers as the controller's listener, and onDestroy later closes the
		// controller and releases deviceManager.
		dlnaController = new DlnaController(getActivity());
		dlnaController.addListener(this);
		deviceManager = DeviceManager.getInstance(getActivity());				
		localSearcher = new MediaScanner();
		itemMap = new HashMap<String,Integer>();

		// Registered here and removed only in onDestroy, so Wi-Fi callbacks still arrive while the
		// fragment is stopped; every Wi-Fi callback in this class does nothing.
		WifiConnector.getInstance(null).addListener(this);

		return v;
	}

	@Override
	public void onDestroy() {

		WifiConnector.getInstance(null).removeListener(this);
		deviceManager.release();			
		dlnaController.close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Item selectedItem = (Item) parent.getItemAtPosition(position);
		// Videos are recognised by type first. Anything else opens only if MediaTypeChecker calls
		// it an image; otherwise the click does nothing.
		if (isVideoItem(selectedItem))
			playItem(position, selectedItem);
		else if (MediaTypeChecker.isImage(selectedItem))
			viewImage(position, selectedItem);
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Item selectedItem = (Item) parent.getItemAtPosition(position);
		// Remote items consume the long click without showing a menu, so only local files can be
		// deleted from here.
		if (hasUrl(selectedItem))
			return true;
		new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.dialog_title_select_action)
		.setItems(new String[] {getActivity().getResources().getString(R.string.dialog_delete_file) },
				new DeleteClickListener(this,selectedItem))
				.setNegativeButton(R.string.dialog_cancel,new DismissDialogListener(this)).show();
		return true;
	}

	@Override
	public void onResume() {
		// Redraws the rows every time the fragment resumes, for example after a viewer activity
		// closes.
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Assigned in onCreateView and closed in onDestroy, so onDestroy relies on a view having been
	 * created.
	 */
	private DlnaController dlnaController;

}
