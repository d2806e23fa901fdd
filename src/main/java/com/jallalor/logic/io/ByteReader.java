package com.jallalor.logic.io;

import java.io.IOException;

/** A source of bytes, read like an InputStream. */
public interface ByteReader {
    /** Reads up to length bytes into buffer at offset; returns how many, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
