package com.jallalor.logic.logfiltering;

import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;
import com.jallalor.design.utils.SelectionState;

/** The statistics log query for the selected event kinds, newest first. */
public class LogFilterQuery {

    private final SelectionState state;

    public LogFilterQuery(SelectionState state) {
        this.state = state;
    }

    public String buildQuery() {
        StringBuilder types = new StringBuilder();
        for (BlockingStatisticsViewSettingsType type : state.getSelected()) {
            types.append(types.length() > 0 ? "," : "").append(type.ordinal());
        }
        return "SELECT _id, time, type, domain, packet, size, package FROM log WHERE type IN (" + types + ") ORDER BY time DESC";
    }
}
