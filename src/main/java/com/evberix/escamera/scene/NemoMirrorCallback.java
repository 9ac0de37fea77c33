/*
 * Result handler for the mirror toggle that only logs the returned code at info level.
 */
package com.evberix.escamera.scene;

import android.util.Log;

import com.evberix.escamera.main.App;
import com.evberix.escamera.support.ResultCallback;

class NemoMirrorCallback implements ResultCallback {
    final NemoMirrorTask owner;

    NemoMirrorCallback(NemoMirrorTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) {
        App.logMessage("NemoFragment", "变更屏幕方向返回： " + i, Log.INFO);
    }
}
