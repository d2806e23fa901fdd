/*
 * Mutable holder tying a request message to its response, listener, integer status and any
 * exception.
 */
package com.jallalor.logic.keys.net;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;

public class RequestObject {
	public KeyMessage request;
	public KeyMessage response;
	public KeyMessageListener handler;
	public int status;
	public Exception exception;
}
