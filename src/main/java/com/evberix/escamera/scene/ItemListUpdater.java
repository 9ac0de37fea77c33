/*
 * Runnable that handles one browse result for the file browser fragment. A non-empty result whose
 * first entry has a URL and a type without "container" replaces the cached video or picture list,
 * but only when the size changed; any other result is shown as it is. A two-entry result whose
 * first type contains "container" after its first character is treated as the root pair. The video
 * and picture root ids are stored, and browsing continues into the folder for the current mode. A
 * null result stops loading and may start another device search.
 */
package com.evberix.escamera.scene;

import android.util.Log;

import com.evberix.escamera.dlna.control.ContentBrowser;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.main.App;

import java.util.List;

class ItemListUpdater implements Runnable {
    final FileBrowseFragment fragment;
    /**
     * 列表的对象，item的集合
     */
    private final List<Item> items;

    /**
     * 数据更新线程
     *
     * @param items 列表的对象，item的集合
     */
    ItemListUpdater(FileBrowseFragment fragment, List<Item> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        if (items != null) {
            App.logMessage("FileBrowseFragment", "FileBrowseFragment收到数据, size = " + items.size(), Log.VERBOSE);
            int itemCount = items.size();
            // Only the first two entries are logged; reaching the third ends the loop.
            final int maxCount = 2;
            for (int s = 0; s < itemCount; s++) {
                Item listItem = items.get(s);
                if (s >= maxCount) {
                    App.logMessage("FileBrowseFragment", "省略更多...", Log.INFO);
                    break;
                }
                App.logMessage("FileBrowseFragment", "getTitle() = " + listItem.getTitle(), 0);
                App.logMessage("FileBrowseFragment", "item.getchildCount() = " + listItem.getChildCount(), 1);
            }
            String pictureId;
            String videoId;
            // 空目录
            if (items.size() == 0) {
                fragment.showItems(items);
            }

            // The first entry decides the kind of the whole list. A result equal in size to the
            // cached list of its kind is neither stored nor redrawn, so 12 new videos after 12
            // cached ones leave the screen unchanged.
            if (items.size() > 0) {  // 非空目录
                if (fragment.hasUrl(items.get(0))
                        && items.get(0).getType().indexOf("container") < 0) {   // 直接拿到视频或图片
                    if (fragment.isVideoItem(items.get(0))) { // 视频
                        if (fragment.videoItems == null || fragment.videoItems.size() != items.size()) {
                            fragment.videoItems = items;
                            fragment.showItems(items);
                        }
                    } else {  // 图片
                        if (fragment.imageItems == null || fragment.imageItems.size() != items.size()) {
                            fragment.imageItems = items;
                            fragment.showItems(items);
                        }
                    }
                } else {
                    fragment.showItems(items);
                }
            }

            // indexOf(...) > 0 needs "container" after the first character of the type, so a type
            // that starts with it does not match here.
            if (items.size() == 2 && items.get(0).getType().indexOf("container") > 0) {
                // If items[1] is a video, videoRootId becomes items[1].getId() and pictureRootId
                // becomes items[0].getId(); otherwise the two are swapped.
                if (fragment.isVideoItem(items.get(1))) {
                    fragment.videoRootId = items.get(1).getId();
                    fragment.pictureRootId = items.get(0).getId();
                } else {
                    fragment.videoRootId = items.get(0).getId();
                    fragment.pictureRootId = items.get(1).getId();
                }

                App.logMessage("FileBrowseFragment", "存入 ： videoStringId = " + fragment.videoRootId, Log.INFO);
                App.logMessage("FileBrowseFragment", "存入 ： pictureStringId = " + fragment.pictureRootId, Log.INFO);

                pictureId = null; // 图片地址
                videoId = null;  // 视频地址
                // The ids here depend on an entry titled exactly "picture" or "video" for the
                // current mode. Without such a title both stay null and no further browse starts.
                if (!fragment.isVideoMode) {
                    if (items.get(0).getTitle().equals("picture")) {
                        pictureId = items.get(0).getId();
                        videoId = items.get(1).getId();
                    } else if (items.get(1).getTitle().equals("picture"))
                    {
                        pictureId = items.get(1).getId();
                        videoId = items.get(0).getId();
                    }
                } else {
                    if (items.get(0).getTitle().equals("video")) {
                        pictureId = items.get(1).getId();
                        videoId = items.get(0).getId();
                    } else if (items.get(1).getTitle().equals("video"))
                    {
                        pictureId = items.get(0).getId();
                        videoId = items.get(1).getId();
                    }
                }

                if (fragment.isVideoMode && videoId != null) { // 视频模式
                    App.logMessage("FileBrowseFragment", "得到目录开始加载视频数据", 1);
                    ContentBrowser.browse(fragment.getActivity(), videoId, fragment); // 直接加载视频目录
                    return;
                } else if (!fragment.isVideoMode && pictureId != null) { // 图片模式
                    App.logMessage("FileBrowseFragment", "得到目录开始加载图片数据", 1);
                    ContentBrowser.browse(fragment.getActivity(), pictureId, fragment); // 直接加载图片目录
                    return;
                }
            }
        } else {
            App.logMessage("FileBrowseFragment", "onGetItems()得到内容为空！", Log.VERBOSE);
            fragment.setLoading(false);

            // Device searches repeat at most five times while no device is selected and the
            // fragment is visible. counter climbs from 0 to 5 and stops there until clear or
            // setItems resets it.
            if (fragment.deviceManager.getSelectedDevice() == null && fragment.isVisible() && 5 > fragment.counter) {
                fragment.counter++;
                fragment.deviceManager.searchDevices();
            }
        }
    }
}
