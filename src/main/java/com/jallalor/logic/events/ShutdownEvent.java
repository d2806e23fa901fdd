package com.jallalor.logic.events;

/** Posted on the app's bus when the app is to close. */
public class ShutdownEvent {
}
