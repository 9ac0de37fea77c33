/*
 * Scroll listener that pauses thumbnail loading while the list is dragged or flung and resumes it
 * when scrolling stops. It acts only when the fragment is remote and not in video mode.
 */
package com.evberix.escamera.scene;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.evberix.escamera.main.App;
import com.evberix.escamera.smartimage.SmartImageView;

class ThumbScrollListener implements OnScrollListener {
    final FileBrowseFragment fragment;

    /**
     * Created lazily on the first scroll event and used here only for its pause and resume calls.
     */
    private SmartImageView thumbView;

    /**
     * 滑动后的监听函数(pause)
     */
    ThumbScrollListener(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    //滑屏监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (thumbView == null) {
            thumbView = new SmartImageView(fragment.getActivity());
        }
        // The view is created before this check, so local or video lists also create it on their
        // first event.
        if (!fragment.isRemote || fragment.isVideoMode) {
            return;
        }
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // 当屏幕停止滚动时
            App.logMessage("FileBrowseFragment", "滑动===  SCROLL_STATE_IDLE", Log.VERBOSE);
            thumbView.resumeLoading(6);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // 当滚动时
            App.logMessage("FileBrowseFragment", "滑动===  SCROLL_STATE_TOUCH_SCROLL", Log.VERBOSE);
            thumbView.pauseLoading();
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            App.logMessage("FileBrowseFragment", "滑动===  SCROLL_STATE_FLING", Log.VERBOSE);
            thumbView.pauseLoading();
            break;
        }
    }

    /**
     * Only state changes matter here, so the per-frame position callback is left empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
