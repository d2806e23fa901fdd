/*
 * Plain mutable holder; the constructor stores the three strings as given, without checks.
 */
package com.jallalor.model;

/** A cached DNS answer: the name, the record type and the result. */
public class DomainCacheEntry {
    public String name;
    public String type;
    public String result;

    public DomainCacheEntry(String name, String type, String result) {
        this.name = name;
        this.type = type;
        this.result = result;
    }
}
