/*
 * Transport protocols keyed by their IP protocol numbers, 17 for UDP and 6 for TCP. fromNumber
 * returns null for any other number, and getValue and getNumber return the same value.
 */
package com.jallalor.logic.logfiltering;

public enum LogRecordProtocolType implements NumberedProtocol {
    UDP(0x11),
    TCP(0x06);

    private final int number;

    public static LogRecordProtocolType fromNumber(int number) {
        switch (number) {
            case 0x11:
                return UDP;
            case 0x06:
                return TCP;
        }
        return null;
    }

    LogRecordProtocolType(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }

    public int getValue() {
        return this.number;
    }
}
