/*
 * Names three kinds of critical error as a plain enum.
 */
package com.jallalor.logic.events;

public enum CriticalErrorEventType {
	Deadlock,
	OutOfMemory,
	UnhandledException;
}
