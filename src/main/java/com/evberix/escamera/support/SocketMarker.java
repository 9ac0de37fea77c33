/*
 * Empty marker interface; SocketClient implements it.
 */
package com.evberix.escamera.support;

public interface SocketMarker {
}
