/*
 * Applies one status-query result to the fragment. A result of 0 resets failCount, sets the light,
 * sound, motion and video state from the socket client's flags, and compares device and phone
 * clocks while timeChecked is false. Any other result counts as a failure.
 */
package com.evberix.escamera.scene;

import com.evberix.camera.R;
import com.evberix.escamera.main.App;

import java.util.Calendar;
import java.util.Date;

class WifiStatusUpdater implements Runnable {
    final WifiStatusListener parent;
    private final int result;

    WifiStatusUpdater(WifiStatusListener parent, int result)
    {
        this.parent = parent;
        this.result = result;
    }

    public void run() {
        if (result == 0) {
            parent.parent.fragment.failCount = 0;
            if ((parent.parent.fragment.getActivity() != null) && (parent.parent.fragment.socketClient != null)) {
            	parent.parent.fragment.lightButton.setBackgroundResource(parent.parent.fragment.socketClient.isLightOn() ? R.drawable.popuitm_light_open : R.drawable.popuitm_light_close);
            	parent.parent.fragment.soundButton.setBackgroundResource(parent.parent.fragment.socketClient.isAudioOn() ? R.drawable.popuitm_sound_open : R.drawable.popuitm_sound_close);
            	parent.parent.fragment.moveButton.setBackgroundResource(parent.parent.fragment.socketClient.isMotionDetect() ? R.drawable.popuitm_motion_able : R.drawable.popuitm_motion_disable);
            	parent.parent.fragment.updateVideoState(parent.parent.fragment.socketClient.isVideoRecording());
                if (!MediaNemoFragment.timeChecked) {
                    // Set before the comparison, so the clocks are compared once even when no
                    // dialog follows. The field is static and shared by all fragment instances.
                    MediaNemoFragment.timeChecked = true;
                    Date deviceTime = parent.parent.fragment.socketClient.getDeviceTime();
                    Date now = Calendar.getInstance().getTime();
                    long diff = Math.abs(deviceTime.getTime() - now.getTime());
                    App.logMessage("NemoFragment", "时间差 = " + diff, 4);
                    // 300000 ms is five minutes. A device at 12:00:00 and a phone at 12:06:00 give
                    // 360000, which opens the sync dialog; a four-minute gap does not.
                    if (diff > 300000L) {
                        App.logMessage("NemoFragment", "开始校时", 4);
                        parent.parent.fragment.showTimeSyncDialog(deviceTime, now);
                    }
                }
            }
        } else {
            parent.parent.fragment.failCount = (1 + parent.parent.fragment.failCount);
            if ((parent.parent.fragment.failCount >= 5) && (parent.parent.fragment.isVisible())) {
                // After reaching 5 the count restarts at -10, so fifteen more failures in a row
                // are needed to reach 5 again; any success resets it to 0.
                parent.parent.fragment.failCount = -10;
                App.logMessage("NemoFragment", "############ 状态命令失败 关闭Wi-Fi", 4);
            }
        }
    }
}
