/*
 * Lists three cookie whitelist categories, with no attached data.
 */
package com.jallalor.logic.filters;

public enum WhiteListCookieType
{
    AdBlocker,
    BrowsingSecurity,
    ParentalControl
}
