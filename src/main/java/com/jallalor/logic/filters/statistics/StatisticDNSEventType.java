package com.jallalor.logic.filters.statistics;

import com.jallalor.logic.filters.http.HttpStatusCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps DNS statistic event kinds to integer codes and back; codes are 0, 2, 4 and 8, and decoding
 * never fails because any other value falls back to the passed kind.
 */
public enum StatisticDNSEventType {
    DNS_WHITE_LIST(0),

    DNS_PASSED(2),

    DNS_BLACK_LIST(4),

    DNS_BLACK_FILTER(8)
    ;
    private static final Logger logger = LoggerFactory.getLogger(HttpStatusCode.class);

    private final int code;

    public int getCode() {
        return code;
    }

    /**
     * Reverse of getCode for the four known codes; every other input, e.g. fromCode(3) or
     * fromCode(-1), yields DNS_PASSED rather than null or an exception.
     */
    public static StatisticDNSEventType fromCode(int code){
        switch (code){
            case 0:
                return DNS_WHITE_LIST;
            case 2:
                return DNS_PASSED;
            case 4:
                return DNS_BLACK_LIST;
            case 8:
                return DNS_BLACK_FILTER;
            default:
                return DNS_PASSED;
        }
    }

    StatisticDNSEventType(int code) {
        this.code = code;
    }
}
