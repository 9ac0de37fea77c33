/*
 * Runs on the ImageCache executor to save a thumbnail produced by loadScaledBitmap as a JPEG into
 * the thumbnail directory. After a successful compress it recycles the full-size decoded source,
 * while the thumbnail itself stays in use by the caller.
 */
package com.evberix.escamera.smartimage;

import android.graphics.Bitmap;

import com.evberix.escamera.main.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbnailWriter implements Runnable {
	private final String fileName;
	private final Bitmap thumbnail;
	private final Bitmap source;
	final ImageCache owner;

	ThumbnailWriter(ImageCache owner, String fn, Bitmap thumbBmp, Bitmap rawBitmap) {
		this.owner = owner;
		fileName = fn;
		thumbnail = thumbBmp;
		source = rawBitmap;
	}

	@Override
	public void run() {
		// When the SD cache directory is missing, nothing is written and the source bitmap is left
		// unrecycled.
		if (owner.sdCacheExists) {
			BufferedOutputStream os = null;
			try {
				App.logMessage("SmartImageView", "缩略图存入SD卡：" + App.getThumbDir() + "/" + fileName + 
						", size = " + thumbnail.getWidth() + "*" + thumbnail.getHeight(), 2);
				os = new BufferedOutputStream(new FileOutputStream(new File(App.getThumbDir(), fileName)), 2048);
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, os);
				App.logMessage("SmartImageView", "存入成功", 0);
				// This is reached only after compress has returned, so an open failure leaves the
				// source unrecycled.
				source.recycle();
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
						// fileName begins with a slash from loadScaledBitmap, and File joins it
						// onto the thumbnail directory.
						new File(App.getThumbDir(), fileName).delete();
					}
				}
			}
		}
	}

}
