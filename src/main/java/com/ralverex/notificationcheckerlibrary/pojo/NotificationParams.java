package com.ralverex.notificationcheckerlibrary.pojo;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Holds everything Notificator needs to post one notification. It uses the same fluent style as
 * NotificationButton: builder() makes a new instance, each named method sets one field and returns
 * this, and build() returns that same instance.
 */
public class NotificationParams {

    /**
     * Copied into the extras of every PendingIntent the notification creates, along with the
     * activation code. Defaults to 0 when never set.
     */
    private long pushId;
    private String title;
    /**
     * Used both as the collapsed text and as the expanded big-text body.
     */
    private String text;
    /**
     * Order matters: the first entry becomes the tap action for the notification body, and the
     * rest become action buttons.
     */
    private List<NotificationButton> buttons;
    private int iconType;
    /**
     * Optional. When it is null, Notificator leaves the large icon unset.
     */
    private Bitmap largeIcon;
    private String activationCode;

    public NotificationParams() {
    }

    public static NotificationParams builder() {
        return new NotificationParams();
    }

    public NotificationParams pushId(long val) {
        pushId = val;
        return this;
    }

    public NotificationParams title(String val) {
        title = val;
        return this;
    }

    public NotificationParams text(String val) {
        text = val;
        return this;
    }

    public NotificationParams buttons(List<NotificationButton> val) {
        buttons = val;
        return this;
    }

    public NotificationParams iconType(int val) {
        iconType = val;
        return this;
    }

    public NotificationParams largeIcon(Bitmap val) {
        largeIcon = val;
        return this;
    }

    public NotificationParams activationCode(String val) {
        activationCode = val;
        return this;
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<NotificationButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<NotificationButton> buttons) {
        this.buttons = buttons;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * Returns the same mutable instance, so the object passed to showNotification can still be
     * changed by the caller.
     */
    public NotificationParams build() {
        return this;
    }
}
