/*
 * Result handler for the audio toggle; every result code is ignored.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.support.ResultCallback;

class NemoRecordCallback implements ResultCallback {
    final NemoRecordTask owner;

    NemoRecordCallback(NemoRecordTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) {}
}
