/*
 * Maps share kinds to integer codes and back; fromString gives null for null or empty text and
 * throws NumberFormatException for text that is not a decimal integer.
 */
package com.jallalor.logic.utils.share;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum Share {
    AGENT_MLM(1),
    PROGRAM(2),
    ACTIVITY(3);

    private static final Logger logger = LoggerFactory.getLogger(Share.class);
    private final int value;

    Share(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Share fromString(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        return fromValue(Integer.parseInt(text));
    }

    /**
     * Any value other than 1 or 2 yields ACTIVITY, so 3, 0 and 99 all map to it.
     */
    public static Share fromValue(int value) {
        switch (value) {
            case 1:
                return AGENT_MLM;
            case 2:
                return PROGRAM;
            case 3:
                return ACTIVITY;
            default:
                return  ACTIVITY;
        }
    }
}
