/*
 * Eagerly created singleton holding a map from app uid to access mode.
 */
package com.jallalor.logic.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-app access modes of the VPN's app access control: 0 blocked, 1 only through a shared
 * connection (hotspot), 2 allowed (and redirected to the filter). Apps without a mode are allowed.
 */
public final class UidAccessRules {
    private static final UidAccessRules INSTANCE = new UidAccessRules();

    /**
     * A ConcurrentHashMap, so lookups from other threads need no lock.
     */
    private final Map<Integer, Byte> modes = new ConcurrentHashMap<>();

    public static UidAccessRules getInstance() {
        return INSTANCE;
    }

    public byte getMode(int uid) {
        Byte mode = modes.get(uid);
        // An app with no entry gets mode 2.
        return mode == null ? 2 : mode;
    }
}
