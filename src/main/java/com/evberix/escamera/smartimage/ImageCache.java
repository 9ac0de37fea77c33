/*
 * Caches camera pictures by URL in a soft-reference memory map and in files on external storage,
 * keyed by a name built from the current Wi-Fi SSID and the URL's last path segment. getBitmap
 * checks memory first, then the SD cache directory, then the picture directory, and puts any
 * decoded result back in memory. putBitmap works in one of two modes: a zero thumbHeight keeps
 * full images and writes them through SdCacheWriter, while a nonzero one writes the full JPEG and
 * reloads a scaled, rounded thumbnail. Thumbnail files are written in the background through
 * ThumbnailWriter, and both writer tasks run on the single-thread executor.
 */
package com.evberix.escamera.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;

import com.evberix.escamera.main.App;
import com.evberix.escamera.support.BitmapUtils;
import com.evberix.escamera.wifi.WifiConnector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	/**
	 * Picture directory that buildCachePath points into and that exportCache moves files to.
	 */
	private static final String cacheRoot = App.getPictureDir();// 本地图片缓存
	static String sdCacheDir = App.getPictureCacheDir();// SdCard缓存

	/**
	 * Keyed by cacheFileName(url), so the key depends on the SSID current at the time of the call;
	 * an entry whose bitmap the garbage collector has cleared reads back as a miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;// 内存缓存
	/**
	 * With one thread, queued SD and thumbnail writes run one at a time in submission order.
	 */
	private ExecutorService executor;// 一个单线程线程池
	private Context context;
	/**
	 * A zero height selects full-image mode in putBitmap and loadFromSd; any other value selects
	 * thumbnail mode.
	 */
	private int thumbWidth = 0, thumbHeight = 0;// 缩略图大小
	/**
	 * Static, so it is shared by every instance; it is refreshed only by getBitmap and is embedded
	 * in every cache file name and key.
	 */
	private static String ssid;
	private WifiManager wifiManager;
	private String urlPrefix = "";// url前缀，不匹配时重新读取当前WIFI的SSID
	boolean sdCacheExists = false;// SD卡缓存目录是否存在
	
	/**
	 * 实例化 ImageCache 类
	 */
	public ImageCache(Context context) {
		this.init(context);
	}

	/**
	 * 实例化ImageCache 并指定缩略图大小
	 */
	public ImageCache(Context context, final int thumbWidth, final int thumbHeight) {
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
		this.init(context);
	}

	/**
	 * 初始化对象
	 * 创建图片目录、SD卡缓存目录和缩略图目录
	 */
	private void init(Context context) {
		this.context = context;
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		File file = new File(App.getPictureDir());
        file.mkdirs();
		file = new File(sdCacheDir);
		file.mkdirs();
        new File(App.getThumbDir()).mkdirs();

        // Checked after mkdirs, so this is false only when the SD cache directory could not be
        // created; both writer tasks skip their work when it is false.
        sdCacheExists = file.exists();
        executor = Executors.newSingleThreadExecutor();// 单线程线程池
    }
    
	private Bitmap cacheInMemory(String url, Bitmap bmp) {
		App.logMessage("SmartImageView", "存入缓存的缩略图大小 = " + bmp.getWidth() + "*" + bmp.getHeight(), 1);
		
		// The key is the cache file name, not the URL, so two URLs with the same last segment
		// under one SSID share an entry.
		memoryCache.put(cacheFileName(url), new SoftReference<Bitmap>(bmp));
		return bmp;
	}

	public static String buildCachePath(String url) {
		return cacheRoot + "/" + thumbKey(url);
	}

	/**
	 * Only putBitmap calls this, and only when thumbHeight is nonzero.
	 */
	private Bitmap storeBitmap(String url, Bitmap bitmap) {
		if (!App.isSdCardMounted()) {
			App.logMessage("xxnaxx", "不存在SD卡,开始缓冲到内存...", 4);
			Bitmap thumbBmp = BitmapUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
			// The full-size bitmap is dropped once the scaled copy exists; callers must not use
			// the bitmap they passed in afterwards.
			bitmap.recycle();
			cacheInMemory(url, thumbBmp);
			return getFromMemory(url);
		}
		if (sdCacheExists) {
			BufferedOutputStream os = null;
			try {
				App.logMessage("SmartImageView", "存入SD卡缓存： " + bitmap.getWidth() + "*" + bitmap.getHeight(), 1);
				// Written synchronously on the caller's thread, unlike the queued SdCacheWriter
				// path.
				os = new BufferedOutputStream(new FileOutputStream(new File(sdCacheDir, cacheFileName(url))), 2048);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				App.logMessage("SmartImageView", "存入成功", 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If the file cannot be opened, the original bitmap is returned as is, without
				// being recycled or scaled.
				return bitmap;
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						// 写入失败：关闭并删除不完整的文件
						try { os.close(); } catch (IOException ex) {}
						new File(sdCacheDir, cacheFileName(url)).delete();
					}
				}
			}
		}
		// The full bitmap is recycled and replaced by a reload through getBitmap, so the thumbnail
		// is read back from the file just written.
		if (thumbHeight != 0) {
			bitmap.recycle();
			// 加载缩略图
			bitmap = getBitmap(url);
		}
		return bitmap;
	}

	private boolean matchesPrefix(String url) {
		boolean matched = true;
		// The first call always misses because urlPrefix starts empty; a miss stores the new URL's
		// first 30 characters, so a later URL that contains them counts as a match.
		if (urlPrefix.length() == 0 || url.indexOf(urlPrefix) < 0) {
			urlPrefix = url.substring(0, Math.min(30, url.length()));
			matched = false;
		}
		return matched;
	}

	private Bitmap getFromMemory(String url) {
		SoftReference<Bitmap> sr = memoryCache.get(cacheFileName(url));
		if (null != sr) {
			// This can be null even when the key is present, because the soft reference may have
			// been cleared.
			Bitmap bmp = sr.get();
			return bmp;
		}
		return null;
	}

	private void saveToSdAsync(String url, Bitmap bitmap) {
		executor.execute(new SdCacheWriter(this, bitmap, url));
	}

	private Bitmap loadFromSd(String url) {
		App.logMessage("SmartImageView", "欲从SD卡取图： " + url, 2);
		if (sdCacheExists) {
			String fn = sdPathFor(url);
			App.logMessage("SmartImageView", "找文件 ： " + fn, 2);
			File file = new File(fn);
			if (!file.exists()) {
				// Falls back to the picture directory, under the name that thumbKey derives from
				// the URL.
				fn = buildCachePath(url);
				file = new File(fn);
				App.logMessage("SmartImageView", "文件不存在", 1);
				App.logMessage("SmartImageView", "找文件 ： " + fn, 2);
			}
			if (file.exists()) {
				Bitmap bitmap = null;
				if (thumbHeight == 0) {
					bitmap = BitmapFactory.decodeFile(fn);
				} else {
					// In thumbnail mode the file is never decoded at full size; see
					// loadScaledBitmap.
					bitmap = loadScaledBitmap(fn, thumbWidth, thumbHeight);
				}
				if (bitmap != null) {
					App.logMessage("SmartImageView", "从SD取得的图大小 = " + bitmap.getWidth() + "*" + bitmap.getHeight(), 2);
				} else {
					App.logMessage("SmartImageView", "从SD取得的图为空", 2);
				}
				return bitmap;
			} else {
				App.logMessage("SmartImageView", "SD卡文件不存在", 2);
			}
		}
		return null;
	}

	/**
	 * 读取缩略图：缩略图目录中已有则直接解码；
	 * 否则按目标大小采样解码、圆角处理，并异步存入缩略图目录
	 */
	private Bitmap loadScaledBitmap(String path, int destWidth, int destHeight) {
		int inSampleSize = 1;
		int fst = path.lastIndexOf("/");
		String thumbFileName = "";
		if (path.indexOf(".cache") >= 0) {
			// Because fst is the index of the last slash, the substring keeps that slash:
			// ".../X_ES01.cache" gives "/X_ES01.thum".
			thumbFileName = path.substring(fst).replace(".cache", ".thum");
		} else {
			thumbFileName = path.substring(fst).replace(".jpg", ".thum");
		}
		String cName = App.getThumbDir() + "/" + thumbFileName;
		App.logMessage("SmartImageView", "搜索图片缩略图 ：" + cName, 3);
		File file = new File(cName);
		Bitmap bitmap = null;
		if (file.exists() && file.isFile()) {
			App.logMessage("SmartImageView", "SD卡存在缩略图 ：" + cName, 3);
			bitmap = BitmapFactory.decodeFile(cName);
			return bitmap;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size without allocating pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(path, options);
				final int width = options.outWidth;
				final int height = options.outHeight;
				
				// The sample size is the short side divided by the matching target side. For a
				// 4000x3000 image with a 200x150 target, width is greater than height, so the
				// result is round(3000/150) = 20.
				if (height > destHeight || width > destWidth) {
					if (width > height) {
						inSampleSize = Math.round((float) height / (float) destHeight);
					} else {
						inSampleSize = Math.round((float) width / (float) destWidth);
					}
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = inSampleSize;
				Bitmap rawBitmap = BitmapFactory.decodeFile(path, options);
				// The rounded thumbnail is returned at once, and its file is written later on the
				// executor, which also recycles rawBitmap.
				bitmap = BitmapUtils.roundCorners(rawBitmap, destWidth, destHeight, 0.0f);
				if (bitmap != null) {
					executor.execute(new ThumbnailWriter(this, thumbFileName, bitmap, rawBitmap));
				}
				return bitmap;
		}
	}

	/**
	 * 返回SDCard缓存完整路径
	 */
	private String sdPathFor(String url) {
		return sdCacheDir + "/" + cacheFileName(url);
	}

	/**
	 * 返回SDCard缓存文件名
	 */
	final String cacheFileName(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		int fst = url.lastIndexOf("/");
		if (fst >= 0) {
			String result = url.substring(fst + 1);
			// For example, with SSID "X", ".../DCIM/ES01.jpg" becomes "X_ES01.cache". A URL
			// without a slash is returned unchanged and gets no SSID prefix.
			result = ssid + "_" + result.replaceAll(".jpg", ".cache");
			return result;
		} else {
			return url;
		}
	}

	/**
	 * 如果url中含有"ES"，返回带SSID前缀的文件名；否则，返回url
	 */
	private static String thumbKey(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		// Keeps everything from the last "ES" onward, so "dir/ES01.jpg" with SSID "X" becomes
		// "X_ES01.jpg".
		int fst = url.lastIndexOf("ES");
		if (fst >= 0) {
			String result = url.substring(fst);
			result = ssid + "_" + result;
			return result;
		} else {
			return url;
		}
	}

	/**
	 * 取得Bitmap
	 * 判断传入的url是否与缓存的url前缀一致
	 * 如果内存存在，则从内存中取出
	 * 如果内存不存在，则到SD卡中取出
	 */
	public Bitmap getBitmap(String url) {
		if (!matchesPrefix(url)) {
			// The SSID is refreshed only when the URL prefix changes, so a network switch takes
			// effect on the next getBitmap call with a different prefix.
			ssid = WifiConnector.getInstance(context).getSsid();
		}
		Bitmap bitmap = getFromMemory(url);
		if (bitmap == null) {
			bitmap = loadFromSd(url);
			if (bitmap != null) {
				cacheInMemory(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 存入Bitmap
	 * 当thumbHeight = 0时存入原图，同时存入到SD卡和内存；
	 * 否则存入SD卡后读取缩略图
	 */
	public Bitmap putBitmap(String url, Bitmap bitmap) {
		// 储存到磁盘
		if (thumbHeight == 0) {
			// The write is queued, so the file name uses the SSID current at the time the task
			// runs.
			saveToSdAsync(url, bitmap);
		}
		// 储存到内存
		if (thumbHeight == 0) {
			// The caller gets back the same bitmap object, which stays referenced from memory and
			// from the pending write.
			return cacheInMemory(url, bitmap);
		}
		else {
			return storeBitmap(url, bitmap);
		}
	}

	/**
	 * 导出缓存
	 * 把SD卡缓存目录中的文件移到图片目录，文件名中的.cache改为.jpg
	 */
	public void exportCache() {
		File cacheDir = new File(ImageCache.sdCacheDir);
		if (!cacheDir.exists() || !cacheDir.isDirectory()) {
			return ;
		}
		File[] files = cacheDir.listFiles();
		File newDir = new File(ImageCache.cacheRoot);
		// Files are moved with renameTo, whose boolean result is ignored.
		for (File f : files) {
			if (!f.exists() || !f.isFile()) {
				continue;
			}
			// The pattern is a regular expression applied to the whole name.
			String newName = f.getName().replaceAll(".cache", ".jpg");
			f.renameTo(new File(newDir, newName));
		}
	}
}
