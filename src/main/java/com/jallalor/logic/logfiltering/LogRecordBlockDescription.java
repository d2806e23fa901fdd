/*
 * Block reasons, each carrying a fixed upper-case label exposed through getDescription.
 */
package com.jallalor.logic.logfiltering;

public enum LogRecordBlockDescription {

    BS_DESC_INJECTED("INJECTED"),
    BS_DESC_URL("URL"),
    BS_DESC_DOMAIN("DOMAIN"),
    BS_DESC_SAFEBROWSING("SAFEBROWSING"),
    BS_DESC_CONTENT("CONTENT");

    private final String description;

    LogRecordBlockDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
