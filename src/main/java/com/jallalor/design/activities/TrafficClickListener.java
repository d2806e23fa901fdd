package com.jallalor.design.activities;

/**
 * Settings row that opens ActivitySettingsTraffic, named by its fully qualified class string.
 */
public class TrafficClickListener extends OpenScreenClickListener {
    public TrafficClickListener(ActivitySettings owner) {
        super(owner, "com.jallalor.design.activities.ActivitySettingsTraffic");
    }
}
