/*
 * Each message serializes itself: write puts its fields on a MessageWriter and read takes them
 * back in the same order.
 */
package com.jallalor.logic.keys.msgs;

import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

/** A message to the licence and registration server: its type number, then its fields in order. */
public interface KeyMessage {
    int getMessageType();

    void write(MessageWriter w) throws IOException;

    void read(MessageReader r) throws IOException;
}
