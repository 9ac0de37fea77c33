/*
 * Static helpers that build new bitmaps: one stretches a bitmap to an exact size, one center-crops
 * a source to the target aspect ratio and clips it to a rounded rectangle, and one decodes an
 * image file from a path. No state is kept, so the methods can be called in any order.
 */
package com.evberix.escamera.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

public class BitmapUtils {

	/**
	 * 
	 * 缩放bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int w, int h) {
		// create a matrix object
		Matrix matrix = new Matrix();
		int width = origin.getWidth();
		int height = origin.getHeight();

		// Each axis is scaled on its own, so the aspect ratio is not kept; for example, 200x100
		// scaled to 100x100 uses factors 0.5 and 1.0.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width,
				height, matrix, true);
		return newBitmap;
	}

	/**
	 * 
	 * 对bitmap进行裁剪
	 */
	public static Bitmap roundCorners(Bitmap source, int w, int h, float radius) {
		if (source == null) {
			return null;
		}
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		int x = 0, y = 0;
		float scaleX = 1.0f, scaleY= 1.0f;
		// A source that is relatively wider than the target loses equal side margins; for example,
		// 400x200 into 100x100 gives x = (400-200)/2 = 100 and scale 2, so src spans 100..300.
		if((float)sourceHeight/(float)sourceWidth<(float)h/(float)w){
			x=(sourceWidth-sourceHeight*w/h)/2;
			scaleX=scaleY=(float)sourceHeight/(float)h;
		}else{
			y = (sourceHeight -sourceWidth*h/w)/2;
			scaleX=scaleY=(float)sourceWidth/(float)w;
		}
		Rect src = new Rect(x, y, x + (int)(w*scaleX), y + (int)(h*scaleY));
		Rect dst = new Rect(0, 0, w, h);
		RectF rectF = new RectF(dst);
		// 描锯齿
		paint.setAntiAlias(true);
		// 透明色填充
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		// 画圆角矩形
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// 取两层圆角交集
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 绘制SRC图像
		canvas.drawBitmap(source, src, dst, paint);
		return dest;
	}
	
	
	public static Bitmap loadBitmap(String f) {
		File file = new File(f);
		// A path that does not exist gives null; a file that cannot be decoded also gives null
		// from decodeFile.
		if (file.exists())
			return BitmapFactory.decodeFile(f);
		else
			return null;

	}

	
	
}
