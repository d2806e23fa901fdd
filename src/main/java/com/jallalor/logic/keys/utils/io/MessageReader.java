/*
 * Wraps a DataInputStream and reads each kind of field in the format MessageWriter uses.
 */
package com.jallalor.logic.keys.utils.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads what MessageWriter wrote, in the same order. */
public class MessageReader {
    private final DataInputStream in;

    public MessageReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    public String readField() throws IOException {
        // When the presence flag is false, null is returned and nothing more is read for this
        // field.
        return in.readBoolean() ? in.readUTF() : null;
    }
}
