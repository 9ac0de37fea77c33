/*
 * Refresh button handler that hands off to the fragment's scene callback and does nothing when
 * none is set.
 */
package com.evberix.escamera.scene;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FileBrowseFragment fragment;

    /**
     * 点击之后的监听函数(refresh)
     */
    RefreshClickListener(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.sceneCallback != null) {
            fragment.sceneCallback.invoke();
        }
    }
}
