/*
 * A plain holder with public mutable fields. They line up with the columns that LogFilterQuery
 * selects, apart from _id.
 */
package com.jallalor.logic.logfiltering;

import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;

/** One logged event of the blocking statistics. */
public class LogEntity {
    public long time;
    public BlockingStatisticsViewSettingsType type;
    public String domain;
    /** What was matched or sent (the rule, the record type, ...). */
    public String packet;
    public long size;
    public String packageName;

    public LogEntity(long time, BlockingStatisticsViewSettingsType type, String domain, String packet, long size, String packageName) {
        this.time = time;
        this.type = type;
        this.domain = domain;
        this.packet = packet;
        this.size = size;
        this.packageName = packageName;
    }
}
