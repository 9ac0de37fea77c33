/*
 * Holds one snapshot of camera settings; SocketClient seeds it with defaults and replaces it with
 * each parsed status reply.
 */
package com.evberix.escamera.support;

import java.util.Date;

public class DeviceStatus{
	
	
	public boolean motionDetect;
	public boolean videoRecording;
	public boolean audioOn;
	public boolean lightOn;
	public short version;
	public int widthSetting;
	public int heightSetting;
	public Date deviceTime;
	public boolean mirror;
	public boolean flagJ;

	final SocketClient client;
	
	public DeviceStatus(SocketClient client){
		this.client = client;
	}
	
}
