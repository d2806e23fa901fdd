/*
 * Holds the raw bytes of one filter list's hash file, read in whole.
 */
package com.jallalor.logic.domains;

/** A filter list's table of domain hashes, as the core loads it. */
public class DomainEntry {
    public final byte[] hashes;

    public DomainEntry(byte[] hashes) {
        this.hashes = hashes;
    }
}
