/*
 * Lists the three health-check results under the stable codes 0 to 2, together with a mutable
 * label describing the last decoded status.
 */
package com.jallalor.logic.service;

public enum FilteringServersState {
	STOPPED(0), 
	RUNNING(1), 
	VPN_NOT_RUNNING(2);
	
	/**
	 * Returns null for any code outside 0 to 2.
	 */
	public static FilteringServersState fromCode(int code) {
		switch(code){
		case 0:
			return STOPPED;
		case 1:
			return RUNNING;
		case 2:
			return VPN_NOT_RUNNING;
		}
		return null;
	}
	
	public String getLabel() {
		return label;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The label lives on the shared enum constant, so each set replaces it for every holder.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	private String label; 
	private final int code;

	private FilteringServersState(int code) {
		this.code = code;
	}
}
