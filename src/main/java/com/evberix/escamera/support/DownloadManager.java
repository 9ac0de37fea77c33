/*
 * Queues media downloads on one shared single-thread executor, so files download one after
 * another, and tracks in-flight URLs in a static map from URL to the caller's media index. Each
 * download writes to a .cache file; DownloadTask later calls finishDownload to rename it to .mp4
 * and reports to the handler given here. The map and executor are created by the first instance
 * and shared by later ones.
 */
package com.evberix.escamera.support;

import android.content.Context;
import android.os.Handler;

import com.evberix.escamera.main.App;
import com.evberix.escamera.wifi.WifiConnector;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	Handler handler;
	static HashMap <String , Integer> downloadTasks;
	/**
	 * DownloadTask checks this between reads; setting it true ends the current transfer early.
	 */
	volatile boolean stopped = false;
	
	private static  ExecutorService executor = null;

	/**
	 * 构造函数，handler 为空时抛出异常
	 * 
	 * @param handler
	 */
	public DownloadManager(Handler handler) {
		if (handler == null)
			throw new IllegalArgumentException("handler is null!");
		this.handler = handler;
		if (downloadTasks == null) {
			downloadTasks = new HashMap <String , Integer>();
		}
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}
		new File(App.getVideoDir()).mkdirs();
		
	}

	public static boolean isDownloaded(String requestUrl) {
		String fileName = DownloadManager.getCachePath(requestUrl);
		File downloadFile = new File(fileName);
		return downloadFile.exists();
	}
	
	/**
	 * Fails with a NullPointerException if called before any manager exists, since the map is only
	 * created in the constructor.
	 */
	public static boolean isDownloading(String requestUrl) {
		 return downloadTasks.containsKey(requestUrl);
	}
	
	/**
	 * 本地路径：视频目录下的 "SSID_文件名"，去掉其中的冒号
	 * 
	 * @param requestUrl
	 */
	public static String getCachePath(String requestUrl) {
		if (requestUrl == null)
			throw new RuntimeException("Null url passed in");
		
		int start = requestUrl.lastIndexOf("/");
		if(start>= 0)
			requestUrl = App.getVideoDir() + "/" 
					+ (WifiConnector.getInstance((Context) null).getSsid()+"_"+requestUrl.substring(start+1)).replaceAll(":", "");
		return requestUrl;
		
	}

	/**
	 * 下载完成的收尾工作
	 * 
	 * @param url
	 */
	final boolean finishDownload(String url) {
		File cache = new File(DownloadManager.getCachePath(url).replace(".mp4", ".cache"));
		// A cache file of 100 bytes or less, including a missing one, counts as a failed download
		// and is deleted.
		if (cache.length() > 100) {
			cache.renameTo(new File(cache.getParent() + File.separator + cache.getName().replace(".cache", ".mp4")));
			return true;
		} else {
			if (cache.isFile() && cache.exists()) {
				cache.delete();
			}
		}
		return false;
	}

	public void startDownload(int mediaInfoIndex ,final String requestUrl) {
		// A URL already queued or downloading is ignored, so repeated requests do not queue
		// duplicates.
		if(!downloadTasks.containsKey(requestUrl)){
			downloadTasks.put(requestUrl,mediaInfoIndex);
			String fileName =DownloadManager.getCachePath(requestUrl).replace(".mp4", ".cache");
			executor.execute(new DownloadTask(this,requestUrl,fileName));
		}
	}

	public void deleteFile(final String filePath) {
		try {
			final File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			App.logMessage("MediaFileDownload", "删除文件操作出错", 4);
			e.printStackTrace();
		}

	}

}
