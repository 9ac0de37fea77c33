/*
 * Toggles the file browser between video and picture mode. The right button is set to the other
 * state first. A remote view then reloads from the device for the new mode, while a local view
 * calls searchLocal and shows its items.
 */
package com.evberix.escamera.scene;

import android.util.Log;
import android.view.View;

import com.evberix.escamera.main.App;

class ModeSwitchClickListener implements View.OnClickListener {
    final FileBrowseFragment fragment;

    /**
     * 点击之后的监听函数(mode)
     */
    ModeSwitchClickListener(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isVideoMode) {
            fragment.updateRightButton(false);
            if (fragment.isRemote) {
                fragment.load(false);
            } else if (!fragment.isRemote) {
                App.logMessage("FileBrowseFragment", "本地视频模式改为图片模式", Log.VERBOSE);
                fragment.setLoading(false);
                fragment.searchLocal();
                fragment.showItems(fragment.localSearcher.getItems());
            }
        } else {
            fragment.updateRightButton(true);
            if (fragment.isRemote) {
                fragment.load(true);
            } else if (!fragment.isRemote) {
                App.logMessage("FileBrowseFragment", "本地图片模式改为视频模式", Log.VERBOSE);
                fragment.setLoading(false);
                fragment.searchLocal();
                fragment.showItems(fragment.localSearcher.getItems());
            }
        }
        // The adapter is notified after either path, so the list redraws even when loading changed
        // nothing.
        fragment.listAdapter.notifyDataSetChanged();
    }
}
