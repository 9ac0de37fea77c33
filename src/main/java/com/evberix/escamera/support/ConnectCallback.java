/*
 * Listener that SocketClient.connectAsync calls when a connection attempt ends.
 */
package com.evberix.escamera.support;

public interface ConnectCallback {
	public void onConnected();

	public void onResult(final int result, final Object response);

	public void onError(final Exception e);
}
