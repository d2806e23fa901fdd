package com.jallalor.design.activities;

/** The screen that holds a SegmentView (the view keeps it and calls nothing on it). */
public interface SegmentListener {
}
