/*
 * List adapter for the file browser that shows items in reverse order, so the last entry of the
 * list is drawn at the top. For each row, getView chooses one of three states: items for which
 * hasUrl is false, videos with download controls, and pictures with a URL thumbnail. Video
 * download state comes from DownloadManager together with the fragment's itemMap of progress
 * values. updateStatus toggles row widgets held in fields set by the latest getView. setItems and
 * clear also stop the fragment's loading indicators and reset its counter.
 */
package com.evberix.escamera.scene;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.main.App;
import com.evberix.escamera.smartimage.SmartImageView;
import com.evberix.escamera.support.DownloadManager;

import java.util.HashMap;
import java.util.List;

class ItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Item> items;
    /**
     * These widget fields hold the row most recently bound in getView. updateStatus changes them,
     * so it only affects that row.
     */
    private Button downloadButton = null;
    private RelativeLayout downloadProgressLayout = null;
    private ProgressBar progressBar = null;
    private TextView statusText = null;
    private SmartImageView thumbView;
    private ImageView statusIcon = null;
    private Context context;
    /**
     * Each adapter creates its own manager, using the fragment's handler, which must be set before
     * construction; DownloadClickListener calls startDownload on it.
     */
    DownloadManager downloadManager = null;
    /**
     * Listeners are keyed by display position, so a later bind of the same position replaces the
     * earlier entry.
     */
    private HashMap<Integer, View.OnClickListener> clickListeners = null;
    final FileBrowseFragment fragment;
    /**
     * 构造函数，新建适配器
     *
     * @param context 要操作的资源的应用程序环境信息的接口
     * @param items   列表的对象，item的集合
     */
    public ItemAdapter(FileBrowseFragment fragment, Context context, List<Item> items) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        clickListeners = new HashMap<Integer, View.OnClickListener>();
        downloadManager = new DownloadManager(fragment.handler);
    }

    /**
     * 向clickListeners表添加监听
     *
     * @param position 为文件列表位置
     * @param item     位置下的项目
     * @return 文件下载监听函数
     */
    private View.OnClickListener createClickListener(int position, Item item) {
        View.OnClickListener clickListener = new DownloadClickListener(this, position, item);
        clickListeners.put(position, clickListener);
        return clickListener;
    }

    /**
     * 更新状态信息
     * 下载状态：
     * 0 状态为空
     * 1 正在下载
     * 2 下载成功
     * 3 未下载
     * 4 等待下载
     */
    void updateStatus(int status) {
        // Each status shows or hides the button, the progress block and the icon, and any value
        // outside 0 to 4 changes nothing. For example, 2 shows the text block with the bar hidden
        // and the downloaded label.
        if (status == 0) {
            downloadButton.setVisibility(Button.GONE);
            downloadProgressLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        } else if (status == 3) // 未下载
        {
            statusIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(Button.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
        } else if (status == 1) // 正在下载
        {
            statusIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(Button.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.ui_is_downloading);
        } else if (status == 2) // 下载完成
        {
            statusIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(Button.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.ui_is_downloaded);
        } else if (status == 4) // 等待中
        {
            statusIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(Button.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.ui_waiting_download);
        }
    }

    /**
     * 清空列表的内容
     */
    public void clear() {
        // With null items nothing happens at all, not even the reset of the loading state.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
            fragment.setLoading(false);

            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            // Resetting counter re-enables the up to five device searches that ItemListUpdater
            // runs after null results.
            fragment.counter = 0;
        }
    }

    /**
     * 设置列表的内容，并调用notifyDataSetChanged函数
     *
     * @param items 列表的对象，item的集合
     */
    public void setItems(List<Item> items) {
        // The list is stored by reference, not copied. A null list throws at the size check.
        this.items = items;
        if (items.size() <= 0) {
            clear();
        } else {
            // The right button follows only the first item: a video first item sets it true, and
            // anything else sets it false.
            if (fragment.isVideoItem(items.get(0))) {
                fragment.updateRightButton(true);
            }
            else {
                fragment.updateRightButton(false);
            }

            fragment.setLoading(false);

            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }

            notifyDataSetChanged();
            fragment.counter = 0;
        }
    }

    /**
     * 重写基类中的getCount()方法，返回items数量
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 重写基类中的getItem()方法，返回倒序第i项的item
     *
     * @param i 位置
     * @return 倒序第i项的item
     */
    @Override
    public Object getItem(int i) {
        // Positions are mirrored: with 5 items, position 0 returns items[4] and position 4 returns
        // items[0].
        return items.get(getCount() - i - 1);
    }

    /**
     * 重写基类中的getItemId()方法，返回第position的id
     *
     * @param position 位置
     * @return 返回position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 重写基类中的getView()方法，返回列表项视图
     *
     * @param position    位置
     * @param view        复用的视图
     * @param viewGroup   ViewGroup
     * @return 列表项视图
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled rows keep their old state, so each branch below sets the thumbnail and status
        // again on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.xcontent_list_item, null);
        }
        Item item = (Item) getItem(position);
        TextView tv = (TextView) view.findViewById(R.id.file_tv_content);
        downloadButton = (Button) view.findViewById(R.id.file_down);
        downloadProgressLayout = (RelativeLayout) view.findViewById(R.id.file_down_progress_rl);
        progressBar = (ProgressBar) view.findViewById(R.id.file_down_prog_bar);
        statusIcon = (ImageView) view.findViewById(R.id.file_down_diaphragm);
        statusText = (TextView) view.findViewById(R.id.file_down_hind_text);
        thumbView = (SmartImageView) view.findViewById(R.id.imageView);
        String title;
        // When hasUrl is false, the title is cleaned by the two App helpers. Videos get a fixed
        // thumbnail, and pictures load item.getUrl() as a path at 150 by 150 with a placeholder.
        if (!fragment.hasUrl(item)) {
            updateStatus(0);
            title = item.getTitle();
            title = App.substringFromEs(title);
            title = App.stripPathPrefix(title);
            if (fragment.isVideoItem(item)) {
                thumbView.setImageResource(R.drawable.video_thumb);
            }
            else {
                thumbView.setImagePath(item.getUrl(), 150, 150,
                        R.drawable.image_thumb, R.drawable.image_thumb, null);
            }
        } else if (fragment.isVideoItem(item)) {
            title = item.getTitle();
            // Video titles get .mp4 appended before substringFromEs is applied.
            title = App.substringFromEs(title + ".mp4");

            thumbView.setImageResource(R.drawable.video_thumb);

            // Downloaded takes priority over downloading. A downloading URL with no itemMap entry
            // shows waiting (4); with an entry it shows the bar, so a progress of 40 fills 40 of
            // 100.
            if (DownloadManager.isDownloaded(item.getUrl())) {
                updateStatus(2);
            } else if (DownloadManager.isDownloading(item.getUrl())) {
                if (!fragment.itemMap.containsKey(item.getUrl())) {
                    updateStatus(4);
                } else {
                    Integer progress = fragment.itemMap.get(item.getUrl());
                    App.logMessage("FileBrowseFragment",
                            "收到进度 ：" + progress + "%", Log.INFO);
                    updateStatus(1);
                    progressBar.setMax(100);
                    progressBar.setProgress(progress);
                }
            }
            else {
                // Only rows that are neither downloaded nor downloading get a click listener,
                // created on each bind for this display position.
                updateStatus(3);
                downloadButton.setOnClickListener(createClickListener(position, item));
            }
        }
        else { // Picture
            // Pictures with a URL never show download controls. Their thumbnail is fetched from
            // the URL at 150 by 150, and the title gets .jpg appended.
            updateStatus(0);
            title = item.getTitle();
            title = App.substringFromEs(title + ".jpg");
            thumbView.setImageUrl(item.getUrl(), 150, 150,
                    R.drawable.image_thumb, R.drawable.image_thumb);
        }
        tv.setText(title);
        return view;
    }
}
