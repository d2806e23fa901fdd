/*
 * The order matters: StatisticsAdapter maps stored ordinals back through values() and its label
 * array in this order.
 */
package com.jallalor.design.utils;

/** The kinds of logged events; the statistics log stores the ordinal. */
public enum BlockingStatisticsViewSettingsType {
    BLOCKED_DNS, ALLOWED_DNS, BLOCKED_BY_RULE, ALLOWED_BY_RULE, CONTENT_CUT_RULES, INJECTION
}
