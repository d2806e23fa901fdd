/*
 * Holds the BlockingStatisticsViewSettingsType values chosen for display; callers toggle one value
 * or all of them at once.
 */
package com.jallalor.design.utils;

import java.util.EnumSet;

/** The event kinds the statistics list shows; all of them at first. */
public class SelectionState {

    /**
     * EnumSet.allOf starts the set full, so every kind shows until something is deselected.
     */
    private final EnumSet<BlockingStatisticsViewSettingsType> selected = EnumSet.allOf(BlockingStatisticsViewSettingsType.class);

    public void setAllSelected(boolean all) {
        if (all)
            selected.addAll(EnumSet.allOf(BlockingStatisticsViewSettingsType.class));
        else
            selected.clear();
    }

    public void setSelected(BlockingStatisticsViewSettingsType type, boolean isSelected) {
        if (isSelected)
            selected.add(type);
        else
            selected.remove(type);
    }

    public boolean isSelected(BlockingStatisticsViewSettingsType type) {
        return selected.contains(type);
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller show through here.
     */
    public EnumSet<BlockingStatisticsViewSettingsType> getSelected() {
        return selected;
    }
}
