/*
 * Background thread that asks the fragment to start a status poll once per second while its socket
 * client is connected. It stops when MediaNemoFragment.playCount moves away from the generation it
 * started with, or when the fragment loses its activity.
 */
package com.evberix.escamera.scene;

class DlnaPollThread extends Thread {
    final MediaNemoFragment fragment;
    int generation;
    int tick = 0;

    public DlnaPollThread(MediaNemoFragment fragment, int generation){
        super();
        this.fragment = fragment;
        this.generation = generation;
    }

    public void run() {
        // Keeps polling until the fragment starts a newer generation
        while (MediaNemoFragment.playCount == generation) {
            try {
                // An interrupt is printed and ignored, so it does not end the loop.
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Checked again after the sleep so that a thread from an older generation stops
            // without firing one more poll.
            if (MediaNemoFragment.playCount != generation || fragment.getActivity() == null)
                break;

            if (fragment.socketClient != null && fragment.socketClient.isConnected()) {
                fragment.startStatusPoller();
            }
        }

        super.run();
    }
}
