/*
 * Click listener that restarts the Wi-Fi scan by calling the fragment's startScan with true.
 */
package com.evberix.escamera.scene;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final CamSelectFragment fragment;

    RefreshClickListener2(CamSelectFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.startScan(true);
    }
}
