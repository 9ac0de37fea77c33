/*
 * A single no-argument action that a caller can run on demand.
 */
package com.evberix.escamera.main;

public interface ActionCallback {
	void invoke();
}
