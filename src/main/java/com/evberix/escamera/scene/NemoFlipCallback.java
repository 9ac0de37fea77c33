/*
 * Result handler for the motion detection toggle that ignores every result code.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.support.ResultCallback;

class NemoFlipCallback implements ResultCallback {
    final NemoFlipTask owner;

    NemoFlipCallback(NemoFlipTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) { }
}
