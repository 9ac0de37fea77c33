/*
 * Timer task that reads how much of the download file exists and sends handler message 1 with
 * written and total sizes, each divided by 1000, as arg1 and arg2 and the URL as obj.
 */
package com.evberix.escamera.support;

import java.io.File;
import java.io.FileInputStream;
import java.util.TimerTask;

class ProgressTask extends TimerTask {
	private final String filePath;
	private final long totalSize;
	private final String url;
	final DownloadTask task;

	ProgressTask(DownloadTask task,String filePath,long totalSize ,String url) {
		this.task = task;
		this.filePath= filePath;
		this.totalSize = totalSize;
		this.url = url;
	}	

	@Override
	public void run() {
		// Any error, such as the file not existing yet on the first tick, is swallowed, and the
		// next tick tries again.
		try {
			FileInputStream fis = new FileInputStream(
					new File(filePath));
			long written;
			try {
				written = fis.available();
			} finally {
				fis.close();
			}
			// Once complete the task cancels itself, but this last report is still sent.
			if (written >= totalSize) {
				cancel();
			}
			// Example: 2,500,000 of 10,000,000 bytes gives arg1 2500 and arg2 10000.
			int p =(int) (written / 1000);
			int size = (int) (totalSize/1000);
			if(totalSize>0){
				task.manager.handler.sendMessage(task.manager.handler.obtainMessage(
						1, p, size, url));	
			}								
		} catch (Exception e) {
		}	
	}

}
