/*
 * A mutable Gson model for one notification event. The builder methods set fields on the object
 * itself and build returns that same object, so no copy is made.
 */
package com.ralverex.notificationcheckerlibrary.pojo;

import com.google.gson.annotations.SerializedName;

/** What the user did with a notification: "clicked" (with the button) or "deleted", and when (ms). */
public class NotificationEvent {

    /**
     * The JSON names come from SerializedName, so renaming a field does not change the wire
     * format.
     */
    @SerializedName("notification_id")
    private Long id;
    @SerializedName("button_id")
    private Long buttonId;
    @SerializedName("event_type")
    private String eventType;
    /**
     * A primitive, so an event built without time carries 0.
     */
    @SerializedName("time")
    private long time;

    public static NotificationEvent builder() {
        return new NotificationEvent();
    }

    public NotificationEvent id(Long val) {
        id = val;
        return this;
    }

    public NotificationEvent buttonId(Long val) {
        buttonId = val;
        return this;
    }

    public NotificationEvent eventType(String val) {
        eventType = val;
        return this;
    }

    public NotificationEvent time(long val) {
        time = val;
        return this;
    }

    public NotificationEvent build() {
        return this;
    }
}
