/*
 * Result handler for the light toggle that ignores every result code.
 */
package com.evberix.escamera.scene;

import com.evberix.escamera.support.ResultCallback;

class NemoSwitchCallback implements ResultCallback {
    final NemoSwitchTask owner;

    NemoSwitchCallback(NemoSwitchTask owner) { this.owner = owner; }

    @Override
    public void onResult(int i) {}
}
