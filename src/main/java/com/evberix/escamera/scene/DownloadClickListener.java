/*
 * Download button handler for one list row. It queues the item's URL with the adapter's download
 * manager under the row position, then redraws the list.
 */
package com.evberix.escamera.scene;

import android.view.View;

import com.evberix.escamera.dlna.network.Item;

class DownloadClickListener implements View.OnClickListener {
    final ItemAdapter adapter;

    private final Item item;
    /**
     * 点击后的监听函数(download)
     *
     * @param position
     *     position为文件列表位置
     * @param item
     *     position位置下的项目
     */
    DownloadClickListener(ItemAdapter adapter, int position, Item item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    private final int position;

    @Override
    public void onClick(View view) {
        adapter.downloadManager.startDownload(position, item.getUrl());
        // Status 4 is the waiting state. The refresh right after it rebinds the rows, and getView
        // recomputes each row's state from DownloadManager.
        adapter.updateStatus(4);
        adapter.notifyDataSetChanged();
    }
}
