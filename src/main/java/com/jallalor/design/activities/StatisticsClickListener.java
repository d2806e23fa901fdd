/*
 * Filtering settings row that opens ActivityBlockingStatistic, named as a string rather than a
 * class literal.
 */
package com.jallalor.design.activities;

public class StatisticsClickListener extends OpenScreenClickListener {
    public StatisticsClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityBlockingStatistic");
    }
}
