/*
 * A list of rules, each paired with the id of its list. Every method holds the object's lock, so
 * adds from several threads and the removal of a whole list never interleave.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rules of one kind, each with the id of the list it came from (0 when added alone). Lists
 * are filled from several threads at once.
 */
abstract class RuleFilter<R extends FilterRule> {
    private final List<Pair<Integer, R>> rules = new ArrayList<>();

    public void addRule(R rule) {
        // All rules added alone share id 0, so removeListRules(0) takes all of them out.
        addListRule(0, rule);
    }

    public synchronized void addListRule(int id, R rule) {
        rules.add(new Pair<>(id, rule));
    }

    /**
     * Takes the rules of list id out of the filter and returns how many there were, so that a
     * list (the user rules among them) can be switched off.
     */
    public synchronized int removeListRules(int id) {
        int count = 0;
        for (Iterator<Pair<Integer, R>> it = rules.iterator(); it.hasNext(); ) {
            // first is an Integer compared with an int, so it is unboxed and compared by value.
            if (it.next().first == id) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    public synchronized int size() {
        return rules.size();
    }

    public synchronized void clear() {
        rules.clear();
    }

    synchronized List<Pair<Integer, R>> rules() {
        // Returns a copy, so findMatch and getScript can scan it without the lock while lists keep
        // loading.
        return new ArrayList<>(rules);
    }
}
