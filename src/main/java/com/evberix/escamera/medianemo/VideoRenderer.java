/*
 * Renderer for VideoGLSurfaceView. When the surface is created it waits for a SocketClient,
 * connects it if needed, starts the stream and initialises the native display. It forwards each
 * frame to the native decoder only while the view is streaming, and passes surface size changes to
 * the decoder as well.
 */
package com.evberix.escamera.medianemo;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.evberix.escamera.main.App;
import com.evberix.escamera.wifi.WifiConnector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VideoRenderer implements GLSurfaceView.Renderer {
	final VideoGLSurfaceView view;
	private VideoGLSurfaceView glView = null;
	private long startTime = 0;
	private long lastTime = 0;
		
	public VideoRenderer(VideoGLSurfaceView avglView,VideoGLSurfaceView glv) {
		view = avglView;
		glView = null;
		startTime = 0;
		lastTime = 0;
		glView = glv;
	}
	
	@Override
    public void onDrawFrame(GL10 gl) {
		if (view.streaming){
			view.decoder.onRenderFrame();		
		}
	}	

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		view.decoder.onDisplayChange(width, height);		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Polls up to 150 times at 20 ms each, about 3 seconds, for socketClient to be set. If it
		// never appears, no stream or display is started.
		int idx=0;
		while (idx<150) {
			if (view.socketClient != null)
				break;			
			App.logMessage("sleep", "Thread.sleep(20)", Log.INFO);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			idx++;
		}
		if (view.socketClient == null)
			return;
		
		// A failed connect is only logged; the socket is still read and startStream still runs.
		if (!view.socketClient.isConnected()) {				
			try {
				view.socketClient.connect(WifiConnector.getInstance(view.getContext()).getGatewayIp(),
						WifiConnector.getInstance(view.getContext()).getPort());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}	
		
		view.socket = view.socketClient.getSocket();
		view.startStream();
		view.streaming = true;		
		view.displayReady = false;
		int result = view.decoder.displayInit();
		// A displayInit result of -1 means failure and turns streaming back off, so onDrawFrame
		// stops calling the native renderer.
		if ( result== -1) {
			view.displayReady = false;
			view.streaming = false;
			// The toast is posted to the view because this callback runs on the GL thread, not the
			// UI thread.
			view.post(new ErrorToastRunnable(this));
		}else{
			view.displayReady = true;			
		}
	}
}
