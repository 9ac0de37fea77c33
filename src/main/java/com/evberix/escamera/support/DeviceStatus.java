package com.evberix.escamera.support;

import java.util.Date;

public class DeviceStatus{
	
	
	public boolean ledOn;
	public boolean motionDetect;
	public boolean audioOn;
	public boolean videoOn;
	public short version;
	public int widthSetting;
	public int heightSetting;
	public Date deviceTime;
	public boolean flagI;
	public boolean flagJ;

	final SocketClient client;
	
	public DeviceStatus(SocketClient client){
		this.client = client;
	}
	
}
