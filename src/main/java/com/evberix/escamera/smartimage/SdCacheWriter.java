/*
 * Runs on the ImageCache executor to write one full bitmap as a JPEG at quality 100 into the SD
 * cache directory, under the name ImageCache.cacheFileName gives for the URL. It does not recycle
 * the bitmap, because putBitmap also keeps that bitmap in memory.
 */
package com.evberix.escamera.smartimage;

import android.graphics.Bitmap;

import com.evberix.escamera.main.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SdCacheWriter implements Runnable {
	private final Bitmap bitmap; 
	final ImageCache owner;
	private final String url;
	SdCacheWriter(ImageCache owner, Bitmap bitmap, String url) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.url = url;
	}
	
	@Override
	public void run() {
		if (owner.sdCacheExists) {
			BufferedOutputStream os = null;
			
			try {
				App.logMessage("SmartImageView", "存入SD卡缓存： " + bitmap.getWidth() + "*" + bitmap.getHeight(), 1);
				// The name is computed when the task runs, so it uses the static SSID current at
				// that moment, not the one current when the task was queued.
				os = new BufferedOutputStream(new FileOutputStream(new File(ImageCache.sdCacheDir, owner.cacheFileName(url))), 2048);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				App.logMessage("SmartImageView", "存入成功", 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						// 写入失败：关闭并删除不完整的文件
						try { os.close(); } catch (IOException ex) {}
						new File(ImageCache.sdCacheDir, owner.cacheFileName(url)).delete();
					}
				}
			}
		}
	}

}
