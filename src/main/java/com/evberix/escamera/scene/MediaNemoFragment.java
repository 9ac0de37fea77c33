/*
 * Shows a live camera video stream together with its control buttons. playVideo builds a
 * VideoGLSurfaceView fed by a SocketClient, starts poll and search threads, and holds a screen
 * wake lock. stopPlayback saves a thumbnail, releases the view and disconnects the socket; onPause
 * and onDestroy both call it. Button taps start command tasks on new threads, and those tasks
 * reach the UI through the handler field. Among the Wi-Fi events it listens for, only signal
 * changes are acted on: a level below 1 shows a weak-signal notice.
 */
package com.evberix.escamera.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evberix.camera.R;
import com.evberix.escamera.main.ActionCallback;
import com.evberix.escamera.main.App;
import com.evberix.escamera.main.ESCamActivity;
import com.evberix.escamera.medianemo.VideoGLSurfaceView;
import com.evberix.escamera.support.BitmapUtils;
import com.evberix.escamera.support.SocketClient;
import com.evberix.escamera.support.WifiDbHelper;
import com.evberix.escamera.wifi.WifiConnector;
import com.evberix.escamera.wifi.WifiListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MediaNemoFragment extends Fragment implements OnClickListener,
		WifiListener {

	private static final String TAG = "NemoFragment";
	private LinearLayout surfaceLayout;
	private Button indexButton = null;
	Button lightButton = null;
	private Button pictureButton = null;
	Button soundButton = null;
	Button moveButton = null;
	private Button fbButton = null;
	private Button directionButton = null;
	private PopupWindow popupWindow;
	private Button backButton = null;
	Button takeVideoButton;
	private Button takePictureButton;
	ActionCallback callback;
	/**
	 * Static, so it is shared by every instance; onDestroy sets it false.
	 */
	static boolean active = false;//当前activity是否前台显示
	PowerManager.WakeLock wakeLock;
	int signalLevel;
	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so runnables posted
	 * from worker threads, such as toasts and the weak-signal notice, run on that thread.
	 */
	Handler handler = new Handler();
	SocketClient socketClient;
	VideoGLSurfaceView glSurfaceView = null;
	/**
	 * Static and shared across instances. playVideo increments it and hands the new value to
	 * DlnaPollThread.
	 */
	static int playCount = 0;  // 开始播放视频计数器
	static boolean timeChecked = false;
	int failCount = 0;
	/*存放抓取到的图片视频*/
	int[] pixelBuffer = new int[640 * 480];
	/**
	 * Recorded on each playVideo call, but the socket address is set only when a new socketClient
	 * is created.
	 */
	private String currentHost;
	private int currentPort;
	
	Drawable videoOnDrawable = null;
	Drawable videoOffDrawable = null;
	/**
	 * Read and cleared by updateVideoState; that method does not set it to true itself.
	 */
	boolean recording = false;
	/** The shutter sound, made once and played for each picture. */
	private MediaPlayer shootMP = null;
	
	/**
	 * Shows the camera's clock formatted as yyyy-MM-dd HH:mm:ss and asks whether to sync it.
	 * Confirm hands nowDate to TimeSyncClickListener. The fragment must be attached, because
	 * getActivity() is dereferenced.
	 */
	void showTimeSyncDialog(Date cameraDate, Date nowDate) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Resources res = getActivity().getResources();
		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.dialog_hint)
				.setMessage(res.getString(R.string.dialog_escam_time_is) + "\n"
						+ sDateFormat.format(cameraDate) + "\n" + res.getString(R.string.dialog_if_timeing))
				.setNegativeButton(R.string.dialog_cancel, new DismissClickListener2(this))
				.setNeutralButton(R.string.dialog_confirm, new TimeSyncClickListener(this, nowDate))
				.show();
	}

	/**
	 * Resolves and logs the string on the calling thread, then posts the toast through handler, so
	 * worker-thread tasks can call this method.
	 */
	void showToast(int id) {
		String msg = getActivity().getResources().getString(id);
		App.logMessage(TAG, msg, 2);
		handler.post(new ToastTask(this, msg));
	}
	
	/**
	 * Loads both drawables the first time it is called. It returns at once when on already matches
	 * recording. With on false and recording true, it only clears the flag. With on true and
	 * recording false, it starts a BlinkTask thread.
	 */
	void updateVideoState(boolean on){
		if(videoOnDrawable == null){
			videoOnDrawable = getActivity().getResources().getDrawable(R.drawable.main_btn_top_videotape_ligth);
			videoOffDrawable = getActivity().getResources().getDrawable(R.drawable.main_btn_top_videotape);
		}
		if(on && recording || !on && !recording){
			return;
		}
		if(recording && !on){
			recording = on;
		}else{
			new Thread(new BlinkTask(this)).start();
		}
	}
	
	/*根据popu_layout布局文件，获取PopupWindow实例*/
	private void createPopup() {
		
		// Inflated with a null parent because PopupWindow supplies its own container.
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_layout, null);
		
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the popup reacts to outside touches and can be dismissed
		// by them; on older platforms a popup without a background ignores those touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// 拍照.灯光....
		lightButton = (Button) popupView.findViewById(R.id.popubut_light);
		lightButton.setOnClickListener(this);
		pictureButton = (Button) popupView.findViewById(R.id.popubut_picture);
		pictureButton.setOnClickListener(this);
		soundButton = (Button) popupView.findViewById(R.id.popubut_sound);
		soundButton.setOnClickListener(this);
		moveButton = (Button) popupView.findViewById(R.id.popubut_move);
		moveButton.setOnClickListener(this);
		directionButton = (Button) popupView.findViewById(R.id.popubut_video_diretion);
		directionButton.setOnClickListener(this);
	}
	
	final void refresh(){
	}

	/**
	 * Each call starts one more WifiStatusPoller thread; nothing stops a previous one.
	 */
	final void startStatusPoller() {
		new Thread(new WifiStatusPoller(this)).start();
		
	}

	/**
	 * Returns true without doing anything when there is no streaming view. Otherwise it copies the
	 * current 640x480 frame into pixelBuffer and passes a bitmap of it to BitmapUtils.roundCorners
	 * with 300, 300 and 30.0f. It stores the result under the BSSID of the current Wi-Fi
	 * connection. It returns false only when roundCorners returns null.
	 */
	private boolean captureThumbnail() {
		if(glSurfaceView == null || !glSurfaceView.isStreaming()){
			return true;
		}

		glSurfaceView.getThumbnail(pixelBuffer);
		Bitmap bitmap = BitmapUtils.roundCorners(
				Bitmap.createBitmap(pixelBuffer, 640, 480, Bitmap.Config.ARGB_8888),
				300, 300, 30.0f);
		if (bitmap == null) return false;
		
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// 画面缩略图
		WifiDbHelper.getInstance(getActivity()).saveImage(info.getBSSID(), bitmap);
		return true;
	}
	
	/**
	 * Gives up when the fragment is detached or not visible; otherwise it posts WeakSignalNotifier
	 * to handler.
	 */
	private void showWeakSignal(){
		final FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (!isVisible()) return;
		handler.post(new WeakSignalNotifier(this, activity));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {

		// Commands that talk to the camera each run on a new thread. Video, capture and sound are
		// skipped while socketClient is null, which is before playVideo has run. The light, flip
		// and mirror tasks start regardless.
		final int id = view.getId();

		if (id == R.id.popuitem_index) {
			// onCreateView normally builds the popup already; this rebuilds it only if it is
			// missing.
			if (popupWindow == null) {
				App.logMessage(TAG, "打开关闭下拉菜单", 0);
				createPopup();
			}
			showPopup(view);
		} else if (id == R.id.nav_preview_fb) {
			ESCamActivity activity = (ESCamActivity) getActivity();
			activity.handler.sendEmptyMessage(21);
		} else if (id == R.id.nav_preview_back) {
			// callback is assigned in onCreate, so it is null only before that.
			if(callback != null) callback.invoke();

		} else if (id == R.id.nav_preview_take_video) {
			// 打开关闭监控视频
			App.logMessage(TAG, "控制视频播放按钮按下", 0);
			if (socketClient != null) {
				new Thread(new NemoStartTask(this)).start();
			}
		} else if (id == R.id.nav_preview_take_picture) {
			// 抓拍
			App.logMessage(TAG, "抓拍按钮按下", 0);
			if (socketClient != null) {
				new Thread(new NemoCaptureTask(this)).start();
			}
		} else if (id == R.id.popubut_sound) {
			if (socketClient != null) {
				new Thread(new NemoRecordTask(this)).start();
			}

		} else if (id == R.id.popubut_light) {

			App.logMessage(TAG, "开关红外灯光", 0);

			new Thread(new NemoSwitchTask(this)).start();

		} else if (id == R.id.popubut_picture) {

			App.logMessage(TAG, "开关画面角度调整", 0);

		} else if (id == R.id.popubut_move) {

			App.logMessage(TAG, "开关移动侦测", 0);

			new Thread(new NemoFlipTask(this)).start();

		} else if(id == R.id.popubut_video_diretion){
			App.logMessage(TAG, "变更屏幕方向。。。", 4);
			
			new Thread(new NemoMirrorTask(this)).start();
		}

	}

	@Override
	public void onConnected(String name, String ssid, String bssid,
			String password, int level, boolean connected) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The back-key handler is created here so that getCallback returns it once the fragment
		// exists.
		callback = new NemoBackKeyHandler(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nemo_activity, container, false);
		
		surfaceLayout = (LinearLayout) view.findViewById(R.id.surface_layout);
		
		App.logMessage(TAG, "mVideoGLSurfaceView findViewById() ", 4);

		indexButton = (Button) view.findViewById(R.id.popuitem_index);
		indexButton.setOnClickListener(this);

		backButton = (Button) view.findViewById(R.id.nav_preview_back);
		backButton.setOnClickListener(this);

		takePictureButton = (Button) view.findViewById(R.id.nav_preview_take_picture);
		takePictureButton.setOnClickListener(this);

		takeVideoButton = (Button) view.findViewById(R.id.nav_preview_take_video);
		takeVideoButton.setOnClickListener(this);

		fbButton = (Button) view.findViewById(R.id.nav_preview_fb);
		fbButton.setOnClickListener(this);
		
		// Registers for Wi-Fi events; onDestroy removes this listener again.
		WifiConnector.getInstance(getActivity()).addListener(this);
		
		createPopup();
		
		return view;
	}

	@Override
	public void onDestroy() {
		WifiConnector.getInstance(getActivity()).removeListener(this);

		App.logMessage(TAG, "PreviewFragment--->onDestroy", 0);
		active = false; //表示不在前台显示
		// stopPlayback already ran in onPause. Here the view and socket are usually null, so the
		// call does little beyond captureThumbnail's early return.
		stopPlayback();
		// The shutter player holds native resources, so it is released when the fragment goes
		// away.
		if (shootMP != null)
			shootMP.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		App.logMessage(TAG, "PreviewFragment--->onPause", 4);
		super.onPause();
		// Playback stops whenever the fragment leaves the foreground, and the wake lock is dropped
		// and cleared so the next playVideo creates a fresh one.
		stopPlayback();
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	@Override
	public void onResume() {
		// isVisible is checked before super.onResume, so message 16 is sent only when the view was
		// already shown.
		if (isVisible()) {
			ESCamActivity activity = (ESCamActivity) getActivity();
			if (activity != null)
				activity.handler.sendEmptyMessage(16);
		}
		super.onResume();
	}

	@Override
	public void onScanRequested() {

	}

	@Override
	public void onScanResults(List<ScanResult> list) {
	}

	@Override
	public void onScanUpdated(List<ScanResult> changed) {
	}

	/**
	 * Stays silent when the notification stream volume is 0. The player is created once from the
	 * system camera-click file and reused on later calls. If MediaPlayer.create fails it returns
	 * null, and then no sound plays.
	 */
	public void playShutterSound() {
		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);

		// 判断是否静音
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0)
			return;
		if (shootMP == null) {
			shootMP = MediaPlayer
					.create(getActivity(),
							Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
		}
		
		if(shootMP != null){
			shootMP.start();
		}
	}

	public ActionCallback getCallback() {
		return callback;
	}

	@Override
	public void onSignalChanged(String ssid, int level) {
		// Only levels of 0 or below trigger the notice; ssid is ignored.
		if (level < 1){
			showWeakSignal();
		}
	}
	
	/**
	 * 显示或隐藏Pop菜单
	 */
	public void showPopup(View parent) {

		// Toggles the popup: a tap while it is showing closes it, and a tap while it is hidden
		// opens it above the anchor's bottom edge.
		App.logMessage(TAG, "下拉式 弹出 pop菜单", 4);

		if (popupWindow.isShowing()) {

			popupWindow.dismiss();

		} else {

			App.logMessage(TAG, "parent.getScrollX() = " + parent.getScrollX(), 4);
			App.logMessage(TAG, "parent.getScrollY() = " + parent.getScrollY(), 4);
			App.logMessage(TAG, "parent.getLeft() = " + parent.getLeft(), 4);
			App.logMessage(TAG, "parent.getWidth() = " + parent.getWidth(), 4);

			// 以下拉方式显示
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			App.logMessage(TAG, "width = " + width + " ,height = " + height, 4);

			// 将像素转换成dip
			int marginRight = 90;
			// Horizontal offset: the anchor's right edge, plus a 90 px margin, minus half the
			// screen width, divided by density and rounded. Example with left 600, width 60,
			// screen 1080, density 2: (90 + 600 + 60 - 540) / 2 + 0.5 = 105.5, which truncates to
			// 105, and 113 is then passed to showAtLocation.
			int pixel = (int) ((marginRight + parent.getLeft() + parent.getWidth() - width / 2)
					/ getActivity().getResources().getDisplayMetrics().density + 0.5f);

			// Vertical offset is half the popu_relatively_button dimension minus 2. For example,
			// 96 px gives 46.
			int reverse = getActivity().getResources().getDimensionPixelSize(
					R.dimen.popu_relatively_button) / 2 - 2;
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, pixel + 8,
					reverse);

			// These flags are set after the popup is shown, so the update() call below is needed
			// to apply them to the visible window.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			// 刷新状态
			popupWindow.update();

		}
	}

	/**
	 * 通过VideoGLSurfaceView来进行视频播放
	 */
	public void playVideo(String name, String host, int port) {
		// On a second call with an existing client, the old client and its old address are kept;
		// only these two fields change.
		this.currentHost = host;
		this.currentPort = port;
        
		if(this.socketClient == null){
			this.socketClient = SocketClient.getInstance();
			this.socketClient.setAddress(host, port);
			this.socketClient.setTimeoutCallback(new NemoStateListener(this));
		}

		// Clears any earlier surface so the layout holds exactly one video view.
		this.surfaceLayout.removeAllViews();  //在添加之前清空已有元素
		View nemoSurfaceView = getActivity().getLayoutInflater().inflate(R.layout.nemo_surfaceview, null);
		RelativeLayout surfaceParent = (RelativeLayout)nemoSurfaceView.findViewById(R.id.sufface_father);
		this.glSurfaceView = (VideoGLSurfaceView) nemoSurfaceView.findViewById(R.id.vieo_gl_surfaceview);
		this.glSurfaceView.setSocketClient(socketClient);
		// The GL view must leave its inflated parent before it is added to surfaceLayout, because
		// a view can have only one parent.
		surfaceParent.removeView(this.glSurfaceView);
		surfaceLayout.addView(glSurfaceView);
		
		App.logMessage("xxnaxx", "playVideo  @@@@@@@  ", 4);
		
		// Incremented before DlnaPollThread is created, so the thread receives the new count.
		playCount++;

		new DlnaPollThread(this, playCount).start();
		
		new Thread(new DlnaSearchTask(this)).start();
		
		// 播放期间保持屏幕唤醒
		PowerManager pm =(PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
		// Releases a held lock first so repeated playVideo calls do not stack locks.
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, during playback.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wakeLock.acquire();
	}
	/**
	 * The thumbnail is taken first because captureThumbnail needs a streaming view. After the
	 * first call, glSurfaceView and socketClient are null, so repeat calls skip both releases.
	 */
	public void stopPlayback(){

		//获取缩略图
		captureThumbnail();
		
		//避免重复释放
		if(this.glSurfaceView != null){
			
			//socket要在video之后释放
			if (glSurfaceView.isStreaming()){
				// release() is called only while streaming; a view that never started streaming is
				// just dropped.
				glSurfaceView.release();
			}
			
			glSurfaceView = null;
		}
		//释放socket
		if(socketClient != null){
			socketClient.disconnect();
			// Cleared so that the next playVideo fetches a client again and sets its address.
			socketClient = null;
		}
		
	}
}
