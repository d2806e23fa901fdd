/*
 * HTTP-style event kinds with fixed codes 0, 4 and 8. Decoding by name is case-insensitive,
 * decoding by code is exact, and both return null when nothing matches.
 */
package com.jallalor.logic.logfiltering;

public enum LogRecordEventType {
    GET(0x00),
    POST(0x04),
    TUNNEL(0x08);

    /**
     * Upper-cases the input and compares it to each constant name, so "post" gives POST. Null
     * input or an unknown name such as "PUT" yields null. All three checks run, but since names
     * are distinct at most one can match.
     */
    public static LogRecordEventType fromName(String fromName) {
        LogRecordEventType result = null;
        if (fromName == null) {
            return null;
        }
        result = GET.name().equals(fromName.toUpperCase()) ? GET : result;
        result = POST.name().equals(fromName.toUpperCase()) ? POST : result;
        result = TUNNEL.name().equals(fromName.toUpperCase()) ? TUNNEL : result;
        return result;
    }

    private final int code;

    public int getCode() {
        return code;
    }

    /**
     * Only 0, 4 and 8 are recognised; any other code, e.g. 1, returns null, unlike
     * StatisticDNSEventType which falls back to a default.
     */
    public static LogRecordEventType fromCode(int code) {
        switch (code) {
            case 0:
                return GET;
            case 4:
                return POST;
            case 8:
                return TUNNEL;
            default:
                return null;
        }
    }

    LogRecordEventType(int code) {
        this.code = code;
    }
}
