/*
 * A Gson body holding an activation code and a list of NotificationEvent. The builder methods set
 * fields on this object and build returns it. The list is kept by reference, so changes made to it
 * later show up in the request.
 */
package com.ralverex.notificationcheckerlibrary.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationEventsRequest {

    @SerializedName("activation_code")
    private String activationCode;
    @SerializedName("events")
    private List<NotificationEvent> notificationEvents;

    public static NotificationEventsRequest builder() {
        return new NotificationEventsRequest();
    }

    public NotificationEventsRequest activationCode(String val) {
        activationCode = val;
        return this;
    }

    public NotificationEventsRequest notificationEvents(List<NotificationEvent> val) {
        notificationEvents = val;
        return this;
    }

    public NotificationEventsRequest build() {
        return this;
    }

    public List<NotificationEvent> getNotificationEvents() {
        return notificationEvents;
    }
}
