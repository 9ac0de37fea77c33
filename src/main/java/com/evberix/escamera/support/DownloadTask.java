/*
 * Runs one HTTP GET on the manager's executor, streaming the body into the .cache path while a
 * Timer-driven ProgressTask reports every second. It posts handler messages: 0 with the URL at
 * start, 2 with the URL on success and 3 on failure. The URL is removed from the shared map on
 * both the failure path and the normal path, so it can be requested again.
 */
package com.evberix.escamera.support;

import android.os.Message;
import android.util.Log;

import com.evberix.escamera.main.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadTask implements Runnable {

	private final String url;
	private final String filePath;
	final DownloadManager manager;

	DownloadTask(DownloadManager manager,String url, String filePath) {
		this.manager = manager;
		this.url = url;
		this.filePath = filePath;
	}

	public void run() {
		App.logMessage("MediaFileDownload", "开始一个视频下载线程 : " + this.url, 4);
		App.logMessage("MediaFileDownload", "下载到  : " + this.filePath, 3);
		manager.handler.sendMessage(manager.handler.obtainMessage(0, this.url));
		FileOutputStream output = null;

		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		InputStream input = null;
		Timer timer = null;

		try {
			HttpResponse response = client.execute(request);
			final HttpEntity entity = response.getEntity();
			final long contentLength = entity.getContentLength();
			
			input = entity.getContent();
			// With no known length (zero or -1) or no stream, nothing is written; finishDownload
			// then finds no cache file and failure is reported.
			if (contentLength > 0 && input != null) {
				output = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int bufLength;
				timer = new Timer();
				timer.schedule(new ProgressTask(this,filePath,contentLength,url), 50, 1000);
				while ((bufLength = input.read(buffer)) != -1) {
					// A stop request breaks out here, but the partial file still goes through
					// finishDownload afterwards.
					if(manager.stopped){
						break;
					}
					output.write(buffer, 0, bufLength);
				}
				output.flush();
			}
		} catch (Exception e) {
			// This failure message carries no URL, unlike the failure message sent after
			// finishDownload.
			DownloadManager.downloadTasks.remove(this.url);
			Log.e("MediaFileDownload", e.getMessage(), e);
			Message msg = new Message();
			msg.what = 3;
			manager.handler.sendMessage(msg);
			// 出错删除正在下载的文件
			manager.deleteFile(filePath);
			App.logMessage("MediaFileDownload", e.getMessage(), 4);
			return;
		} finally {
			// The timer is cancelled here, so progress reports end whether the transfer finished,
			// was stopped or failed.
			if (timer != null)
				timer.cancel();

			if (output != null) {
				try {
					output.close();
				} catch (IOException ex) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
				}
			}
		}
		DownloadManager.downloadTasks.remove(this.url);
		
		if(manager.finishDownload(url)){
			manager.handler.sendMessage(manager.handler.obtainMessage(2, url));
			App.logMessage("MediaFileDownload", "下载完成  " + this.url , 0);
		}else{
			manager.handler.sendMessage(manager.handler.obtainMessage(3, url));
		}
	}

}
