/*
 * A read-only Gson model of a notification from the server; Gson fills the fields and only getters
 * are exposed.
 */
package com.ralverex.notificationcheckerlibrary.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The push server's notification (the shape RESTUtils shows). */
public class NotificationResponse {

    /**
     * A primitive, so a reply without notification_id reads as 0, while missing strings and
     * buttons stay null.
     */
    @SerializedName("notification_id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("notif_text")
    private String notifText;
    @SerializedName("image")
    private String encodedImage;
    @SerializedName("buttons")
    private List<NotificationButton> buttons;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNotifText() {
        return notifText;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public List<NotificationButton> getButtons() {
        return buttons;
    }
}
