/*
 * Describes one notification button that is serialized with Gson under the snake_case keys shown.
 * Instances are built fluently: builder() creates the object, each setter-style method mutates it
 * and returns this, and build() returns the same object. Notificator appends the id to the intent
 * action, so buttons need distinct ids to stay apart.
 */
package com.ralverex.notificationcheckerlibrary.pojo;

import com.google.gson.annotations.SerializedName;

public class NotificationButton {

    @SerializedName("button_id")
    private Long id;
    @SerializedName("action")
    private int intentAction;
    @SerializedName("text")
    private String text;
    @SerializedName("uri")
    private String intentUri;

    public NotificationButton() {
    }

    public static NotificationButton builder() {
        return new NotificationButton();
    }

    public NotificationButton id(Long val) {
        id = val;
        return this;
    }

    public NotificationButton intentAction(int val) {
        intentAction = val;
        return this;
    }

    public NotificationButton text(String val) {
        text = val;
        return this;
    }

    public NotificationButton intentUri(String val) {
        intentUri = val;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(int intentAction) {
        this.intentAction = intentAction;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    /**
     * Returns this object rather than a copy, so later changes through the fluent methods still
     * reach the built object.
     */
    public NotificationButton build() {
        return this;
    }
}
