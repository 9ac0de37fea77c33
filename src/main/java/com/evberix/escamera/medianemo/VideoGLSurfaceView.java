/*
 * GLSurfaceView that shows a camera stream decoded and drawn by the native MediaDecodeWrapper.
 * Construction creates the decoder and a VideoRenderer and installs that renderer. The renderer
 * later copies the socket from socketClient, calls startStream and initialises the display.
 * startStream and stopStream write fixed command buffers to the socket. release stops the stream,
 * closes the socket and tears down the native display. The streaming flag is shared with the
 * renderer, which draws frames only while it is true.
 */
package com.evberix.escamera.medianemo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evberix.escamera.support.SocketClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class VideoGLSurfaceView extends GLSurfaceView{
	MediaDecodeWrapper decoder = null;
	private VideoRenderer renderer = null;	
	
	boolean streaming = false;
	boolean displayReady = false;	
	
	SocketClient socketClient = null;
	Socket socket = null;	

	/**
	 * Holds the most recently constructed view; getInstance returns it, or null before any view
	 * has been built.
	 */
	private static VideoGLSurfaceView instance;	
	
	public VideoGLSurfaceView(Context context) {
		super(context);
		instance = this;
		init();
	}
	
	public VideoGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
		init();
	}
	
	private void init()
	{
		decoder = new MediaDecodeWrapper();
		renderer = new VideoRenderer(this,this);
		setRenderer(renderer);		
	}
	
	public static VideoGLSurfaceView getInstance()
	{
		return instance;
	}
	
	public void startStream()
	{
		// Without a socket nothing is sent and the streaming flag stays as it was.
		if (socket == null) return;
		streaming = true;
		try {			
			byte [] buf = new byte[] {
					0x45, 0x53, 0x00, 0x05, 0x01,
					0x01, 0x01, 0x0a, (byte) 0xff, (byte) 0xff			
			};
			OutputStream output = socket.getOutputStream();
			output.write(buf);
			output.flush();
			InputStream input = socket.getInputStream();
			byte[] inbuf = new byte[50];
			// Blocks until a reply arrives and reads at most 50 bytes, which are not examined.
			input.read(inbuf);			
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}	
	
	public void getThumbnail(int[] buffer)
	{		
		decoder.getThumbARGB8888(buffer);
	}
	
	public void stopStream()
	{
		if (socket == null) return;
		streaming = false;		
		try {
			byte [] buf = new byte[] {
					0x45, 0x53, 0x00, 0x05, 0x01,
					0x01, 0x01, 0x0b, (byte) 0xff, (byte) 0xff			
			};
			OutputStream output = socket.getOutputStream();
			output.write(buf);
			
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void release()
	{
		streaming = false;
		// stopStream needs the socket still open to send its command, so it runs before close.
		stopStream();
		if (socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		// Native teardown runs even when there was no socket to close.
		decoder.displayExit();		
	}
	
	public boolean isStreaming() { return streaming; }
	public void setSocketClient(SocketClient client) { socketClient = client;}	
}
