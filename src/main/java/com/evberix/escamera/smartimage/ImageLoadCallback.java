/*
 * Told once a load ends, even when the view had moved on to another picture.
 */
package com.evberix.escamera.smartimage;

/**
 * 图片加载完成回调
 */
public abstract class ImageLoadCallback {
	public abstract void onComplete();
}
