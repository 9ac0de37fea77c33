/*
 * Receives a SocketClient command outcome, where 0 means success and 1 failure.
 */
package com.evberix.escamera.support;

public interface ResultCallback {
	public void onResult(int result);
}
