package com.evberix.escamera.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载图片（摄像机图片经ImageCache缓存，或本地图片文件）并显示的ImageView
 */
public class SmartImageView extends ImageView {
	/**
	 * Two worker threads are shared by every view; further loads wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * The pause state is static: pausing through one view holds back the loads of all views.
	 */
	private static final Object pauseLock = new Object();
	private static boolean paused = false;

	/**
	 * Tied to the main looper, so results are shown on the UI thread whichever thread created the
	 * view.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads a whole camera picture through the image cache.
	 */
	public void setImageUrl(String url, Integer fallbackRes, Integer loadingRes, ImageLoadCallback callback) {
		load(new ImageCache(getContext()), url, null, 0, 0, fallbackRes, loadingRes, callback);
	}

	/**
	 * Loads a thumbnail of a camera picture through the image cache.
	 */
	public void setImageUrl(String url, int width, int height, int fallbackRes, int loadingRes) {
		load(new ImageCache(getContext(), width, height), url, null, width, height, fallbackRes, loadingRes, null);
	}

	/**
	 * Loads a thumbnail of a local picture file.
	 */
	public void setImagePath(String path, int width, int height, int fallbackRes, int loadingRes,
			ImageLoadCallback callback) {
		load(null, null, path, width, height, fallbackRes, loadingRes, callback);
	}

	private void load(ImageCache cache, String url, String path, int width, int height, int fallbackRes,
			int loadingRes, ImageLoadCallback callback) {
		// The loading picture shows at once, before the worker starts.
		setImageResource(loadingRes);
		// The tag marks the latest request. If A and then B are set quickly, A's result finds tag
		// B in show() and is dropped.
		setTag(url != null ? url : path);
		executor.execute(new ImageLoadTask(this, cache, url, path, width, height, fallbackRes, callback));
	}

	/**
	 * Shows the loaded picture, or the fallback, unless the view was given another picture meanwhile.
	 */
	final void show(String source, Bitmap bitmap, int fallbackRes, ImageLoadCallback callback) {
		// Only the latest request may change the picture.
		if (source.equals(getTag())) {
			if (bitmap != null) {
				setImageBitmap(bitmap);
			} else {
				setImageResource(fallbackRes);
			}
		}
		// The callback runs even when the picture was dropped.
		if (callback != null) {
			callback.onComplete();
		}
	}

	/** Holds back the loads of all views, e.g. while a list scrolls. */
	public void pauseLoading() {
		synchronized (pauseLock) {
			// Affects only loads that have not yet passed waitWhilePaused; loads already running
			// go on.
			paused = true;
		}
	}

	/**
	 * Lets the loads of all views go on.
	 * 
	 * @param count the rows the caller shows; every waiting load goes on
	 */
	public void resumeLoading(int count) {
		synchronized (pauseLock) {
			paused = false;
			// notifyAll wakes every waiting worker, not just one.
			pauseLock.notifyAll();
		}
	}

	static void waitWhilePaused() throws InterruptedException {
		synchronized (pauseLock) {
			// A loop, so a spurious wakeup or a new pause before the thread runs keeps it waiting.
			while (paused) {
				pauseLock.wait();
			}
		}
	}
}
