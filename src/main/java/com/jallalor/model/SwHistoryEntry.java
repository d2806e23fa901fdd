/*
 * Plain holder with public fields and no constructor logic.
 */
package com.jallalor.model;

import java.util.Date;

/** A visited site and when. */
public class SwHistoryEntry {
    public String site;
    public Date date;
}
