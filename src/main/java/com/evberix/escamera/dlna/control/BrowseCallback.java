package com.evberix.escamera.dlna.control;

import com.evberix.escamera.dlna.network.Item;

import java.util.List;

/**
 * 浏览内容结果回调
 */
public interface BrowseCallback {
	/**
	 * 结果通知
	 * 
	 * @param items
	 *            浏览返回的条目，出错时为 null
	 */
	void onItemsLoaded(List<Item> items);
}
