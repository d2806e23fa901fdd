/*
 * Names three protection stages: paused, preparing and started.
 */
package com.jallalor.logic.service;

public enum FiltratorStatus {
	PROTECTION_PAUSED, PROTECTION_PREPARING, PROTECTION_STARTED;
}
