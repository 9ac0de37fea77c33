/*
 * Java side of the native eyecam library: display setup and teardown, surface size changes,
 * per-frame drawing, and copying a thumbnail into an ARGB_8888 int buffer.
 */
package com.evberix.escamera.medianemo;

public class MediaDecodeWrapper {	
	public MediaDecodeWrapper() {
	}

	public native int displayInit();
	public native void displayExit();
	public native void getThumbARGB8888(int[] buffer);
	public native void onDisplayChange(int w,int h);
	public native void onRenderFrame();	
	
	static {
		// Runs once when the class is first initialised, before any native method can be called.
		System.loadLibrary("eyecam");
	}
}
