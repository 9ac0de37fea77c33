/*
 * queryStatus calls it when reading the status reply times out.
 */
package com.evberix.escamera.support;

public interface TimeoutCallback {
	public void onTimeout(int timeout);
}
