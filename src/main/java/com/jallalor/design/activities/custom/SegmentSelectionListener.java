/*
 * A callback interface with one method taking the chosen segment index.
 */
package com.jallalor.design.activities.custom;

/** Told the selected segment: 0 to 7, 8 for the centre, -1 for none. */
public interface SegmentSelectionListener {
    void onSegmentSelected(int index);
}
