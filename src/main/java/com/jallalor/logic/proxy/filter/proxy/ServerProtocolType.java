/*
 * Maps each protocol to its default port: http to 80, https to 443.
 */
package com.jallalor.logic.proxy.filter.proxy;

public enum ServerProtocolType {

	http(80), https(443);

	private final int port;

	ServerProtocolType(int port){
		this.port=port;
	}

	public int getPort() {
		return port;
	}
}
