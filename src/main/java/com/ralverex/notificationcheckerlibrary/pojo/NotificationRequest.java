package com.ralverex.notificationcheckerlibrary.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson request body holding an activation code and a zone offset, sent under the keys
 * activation_code and zone_offset. It follows the same fluent style as the other classes: each
 * method mutates this instance and returns it, and build() returns it unchanged.
 */
public class NotificationRequest {

    @SerializedName("activation_code")
    private String activationCode;
    @SerializedName("zone_offset")
    private int zoneOffset;

    public NotificationRequest() {
    }

    public static NotificationRequest builder() {
        return new NotificationRequest();
    }

    public NotificationRequest activationCode(String val) {
        activationCode = val;
        return this;
    }

    public NotificationRequest zoneOffset(int val) {
        zoneOffset = val;
        return this;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public NotificationRequest build() {
        return this;
    }
}
