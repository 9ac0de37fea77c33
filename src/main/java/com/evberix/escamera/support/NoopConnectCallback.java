/*
 * Connect callback whose methods do nothing; sendPacket passes it to connectAsync when it
 * reconnects without a caller waiting.
 */
package com.evberix.escamera.support;

class NoopConnectCallback implements ConnectCallback{
	final SocketClient owner;
	
	NoopConnectCallback(SocketClient owner){
		this.owner = owner;
	}
	
	@Override
	public void onResult(int result, Object response) {
		
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void onConnected() {
		
	}
	
}
