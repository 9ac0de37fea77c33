/*
 * Counts an item as an image when its UPnP class contains "image", as object.item.imageItem.photo
 * does.
 */
package com.evberix.escamera.dlna.network;

/**
 * 判断Item的媒体类型
 */
public class MediaTypeChecker {

	public static boolean isImage(Item item) {
		return item.getType().indexOf("image") >= 0;
	}
}
