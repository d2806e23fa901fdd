/*
 * Builds a parameterized SELECT over the log table from the kinds selected in a SelectionState.
 */
package com.jallalor.logic.logfiltering;

import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;
import com.jallalor.design.utils.SelectionState;

/** The statistics log query for the selected event kinds, newest first. */
public class LogFilterQuery {

    private final SelectionState state;

    public LogFilterQuery(SelectionState state) {
        this.state = state;
    }

    /** One "?" for each selected kind; the kinds themselves are getArguments(). */
    public String buildQuery() {
        StringBuilder types = new StringBuilder();
        // With three kinds selected this gives "?,?,?". The count must match the number of
        // arguments getArguments returns.
        for (int i = 0; i < state.getSelected().size(); i++) {
            types.append(i > 0 ? "," : "").append('?');
        }
        return "SELECT _id, time, type, domain, packet, size, package FROM log WHERE type IN (" + types + ") ORDER BY time DESC";
    }

    public String[] getArguments() {
        String[] arguments = new String[state.getSelected().size()];
        int i = 0;
        for (BlockingStatisticsViewSettingsType type : state.getSelected()) {
            // Kinds are stored by ordinal, so reordering the enum changes which stored rows a
            // query finds.
            arguments[i++] = String.valueOf(type.ordinal());
        }
        return arguments;
    }
}
