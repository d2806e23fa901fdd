/*
 * Pairs a filter list id with its parsed rules, kept by reference.
 */
package com.jallalor.logic.filters.rules;

import java.util.List;

/** The rule lines of one filter list, with its id. */
public class CountedRules<T> {
    private final int id;
    private final List<T> rules;

    public CountedRules(int id, List<T> rules) {
        this.id = id;
        this.rules = rules;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return rules.size();
    }

    public List<T> getRules() {
        return rules;
    }

    /** The lines from start (inclusive) to end (exclusive). */
    public List<T> getRange(int start, int end) {
        // A subList view backed by the list, not a copy; an out-of-range start or end throws
        // IndexOutOfBoundsException.
        return rules.subList(start, end);
    }
}
