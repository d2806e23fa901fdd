/*
 * Holds one threat-list result: three enum fields, the prefix and URL strings, a malware type
 * label and a long time value. The constructor takes all three enum values as strings and turns
 * them into constants, while the setters and getters work on the enum types directly.
 */
package com.jallalor.logic.filters.safebrowsing.entity;

import com.jallalor.logic.filters.safebrowsing.beans.types.PlatformTypeEnum;
import com.jallalor.logic.filters.safebrowsing.beans.types.ThreatEntryTypeEnum;
import com.jallalor.logic.filters.safebrowsing.beans.types.ThreatTypeEnum;

/**
 * Plain mutable holder with no validation beyond the enum parsing in the constructor; every setter
 * overwrites its field unconditionally.
 */
public class ResultThreatListEntity {
    private ThreatTypeEnum threatType;
    private PlatformTypeEnum platformType;
    private ThreatEntryTypeEnum threatEntryType;
    private String  prefix;
    private String url;
    private String malwareThreatType;
    private long time;

    /**
     * Each enum argument must spell a constant name exactly, case included, because Enum.valueOf
     * throws IllegalArgumentException on any mismatch and NullPointerException on null, so "url"
     * instead of the right constant name fails before any field is set.
     */
    public ResultThreatListEntity(String threatType, String platformType, String threatEntryType, String prefix, String url, String malwareThreatType, long time) {
        this.threatType = ThreatTypeEnum.valueOf(threatType);
        this.platformType = PlatformTypeEnum.valueOf(platformType);
        this.threatEntryType = ThreatEntryTypeEnum.valueOf(threatEntryType);
        this.prefix = prefix;
        this.url = url;
        this.malwareThreatType = malwareThreatType;
        this.time = time;
    }

    public void setThreatType(ThreatTypeEnum threatType) {
        this.threatType = threatType;
    }

    @Override
    public String toString() {
        // Keys use underscore names for the enum fields but camel case for malwareThreatType, so
        // log parsers must expect both styles.
        return "ResultThreatListEntity{" +
                "threat_type=" + threatType +
                ", platform_type=" + platformType +
                ", threat_entry_type=" + threatEntryType +
                ", prefix='" + prefix + '\'' +
                ", url='" + url + '\'' +
                ", malwareThreatType='" + malwareThreatType + '\'' +
                ", time=" + time +
                '}';
    }

    public void setMalwareThreatType(String malwareThreatType) {
        this.malwareThreatType = malwareThreatType;
    }

    public void setThreatEntryType(ThreatEntryTypeEnum threatEntryType) {
        this.threatEntryType = threatEntryType;
    }

    public ThreatEntryTypeEnum getThreatEntryType() {
        return threatEntryType;
    }

    public long getTime() {
        return time;
    }

    public String getMalwareThreatType() {
        return malwareThreatType;
    }

    public PlatformTypeEnum getPlatformType() {
        return platformType;
    }

    public String getUrl() {
        return url;
    }

    public ThreatTypeEnum getThreatType() {
        return threatType;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPlatformType(PlatformTypeEnum platformType) {
        this.platformType = platformType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPrefix() {
        return prefix;
    }
}
