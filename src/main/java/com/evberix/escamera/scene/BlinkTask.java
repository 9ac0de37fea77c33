/*
 * Every 500 ms, posts a hide or show task to the fragment's handler in turn, and posts a restore
 * task once recording stops.
 */
package com.evberix.escamera.scene;

class BlinkTask implements Runnable {
    final MediaNemoFragment fragment;

    BlinkTask(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        int i = 0;
        do {
            // Re-set on each pass, so the loop ends only if recording turns false after this point
            // and before the while check.
            fragment.recording = true;
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            // Tick 1 hides, tick 2 shows, tick 3 hides, and so on.
            if (i % 2 == 0)
                fragment.handler.post(new BlinkShowTask(this));
            else
                fragment.handler.post(new BlinkHideTask(this));
        } while (fragment.recording);
        fragment.handler.post(new BlinkRestoreTask(this));
    }
}
