/*
 * Wraps a DataOutputStream: ints take four big-endian bytes, and strings are written with
 * writeUTF, a two-byte length and then modified UTF-8.
 */
package com.jallalor.logic.keys.utils.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a message's fields: strings as UTF-8 with their length; a field may also be absent (null). */
public class MessageWriter {
    private final DataOutputStream out;

    public MessageWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    /** A null string is written as the empty one. */
    public void writeString(String value) throws IOException {
        // writeUTF throws UTFDataFormatException when the encoded text is longer than 65535 bytes.
        out.writeUTF(value == null ? "" : value);
    }

    public void writeField(String value) throws IOException {
        // The boolean tells readField whether text follows.
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }
}
