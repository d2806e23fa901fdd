/*
 * Builds and posts a single Android notification from a NotificationParams. Every tap, button and
 * dismissal is routed to NotificationActionsService through a PendingIntent. showNotification
 * stores the params in a field before building, because the pending-intent helper reads the push
 * id and activation code from that field. The first button becomes the tap action for the
 * notification body and the rest become action buttons. Each intent carries the button serialized
 * to JSON, and its action string names the event and the button.
 */
package com.ralverex.notificationcheckerlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralverex.notificationcheckerlibrary.pojo.NotificationButton;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationParams;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;
import com.ralverex.notificationcheckerlibrary.service.NotificationActionsService;

import java.util.List;

import ua.com.ralverex.notificationcheckerlibrary.R;

public class Notificator {

    /**
     * A fixed id, so each new notification replaces the one still on screen rather than adding
     * another.
     */
    public static final int NOTIF_ID = 5001;
    public static final String EXTRA_BUTTON_JSON = "button_json_string";
    public static final String EXTRA_INTENT_SERVICE = "intent_service";
    public static final String EXTRA_PUSH_ID = "push_id";
    public static final String EXTRA_ACTIVATION_CODE = "activation_code";
    private static final String CHANNEL_ID = "info_reminders";
    private static final String CHANNEL_NAME = "InfoChannel";
    private static final String CHANNEL_DESCRIPTION = "Channel for information notifications";
    private static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
    private static final int CHANNEL_LOCKSCREEN_VISIBILITY = Notification.VISIBILITY_PUBLIC;
    private static final boolean CHANNEL_ENABLE_VIBRATE = false;

    private Context context;
    private NotificationParams params;

    public Notificator(Context context) {
        // Keeps the application context, so holding this object does not retain an Activity.
        this.context = context.getApplicationContext();
    }

    public void showNotification(NotificationParams params) {
        // Must be assigned before createNotificationBuilder, because the delete intent built there
        // already reads params.
        this.params = params;
        NotificationCompat.Builder builder = createNotificationBuilder();
        if (params.getLargeIcon() != null) {
            builder.setLargeIcon(params.getLargeIcon());
        }
        builder = addButtons(builder, params.getButtons());
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIF_ID, builder.build());
    }

    private NotificationCompat.Builder addButtons(
            NotificationCompat.Builder builder, List<NotificationButton> buttons) {
        // A null or empty list leaves the notification with no content intent and no action
        // buttons.
        if (buttons != null && !buttons.isEmpty()) {
            for (NotificationButton button : buttons) {
                // Compared with equals rather than by position, so a later button equal to the
                // first also replaces the content intent instead of becoming an action.
                if (button.equals(buttons.get(0))) {
                    builder.setContentIntent(
                            getPendingIntentForEvent("clicked", button));
                } else {
                    builder.addAction(getActionForButton(button));
                }
            }
        }
        return builder;
    }

    private NotificationCompat.Action getActionForButton(NotificationButton button) {
        // Every action uses the same placeholder drawable; only the text differs between buttons.
        return new NotificationCompat.Action.Builder(
                R.drawable.ic_no_icon,
                button.getText(),
                getPendingIntentForEvent("clicked", button))
                .build();
    }

    private PendingIntent getPendingIntentForEvent(String action, NotificationButton button) {
        Intent intent = new Intent(context, NotificationActionsService.class);
        intent.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.putExtra(EXTRA_PUSH_ID, params.getPushId());
        intent.putExtra(EXTRA_ACTIVATION_CODE, params.getActivationCode());
        if (button != null) {
            // The action string overrides the one set above and makes each intent distinct. For
            // example, "clicked" plus id 7 gives "clicked7". Because every PendingIntent uses
            // request code 0 with FLAG_UPDATE_CURRENT, two buttons with the same action would
            // share one PendingIntent, and the later extras would overwrite the earlier ones.
            intent.setAction(action + button.getId());
        } else {
            intent.setAction(action);
        }
        // For the delete event the button is null, so the JSON extra describes a null button.
        intent.putExtra(EXTRA_BUTTON_JSON, RESTUtils.getJsonStringFromObject(button));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        // The text appears both as the collapsed content and in the expanded big-text style.
        // Auto-cancel removes the notification once its content intent fires.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.horn)
                .setContentTitle(params.getTitle())
                .setContentText(params.getText())
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDeleteIntent(getPendingIntentForEvent(
                        "deleted", null))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(params.getText()))
                .setWhen(0);
        return builder;
    }

    private String createNotificationChannel() {
        // Notification channels exist only from Android O. On older versions the builder gets a
        // null channel id, which it ignores.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    CHANNEL_IMPORTANCE);
            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.enableVibration(CHANNEL_ENABLE_VIBRATE);
            channel.setLockscreenVisibility(CHANNEL_LOCKSCREEN_VISIBILITY);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every showNotification. Android treats re-creating an existing channel id as
            // an update, so repeated calls do not add channels.
            notificationManager.createNotificationChannel(channel);

            return CHANNEL_ID;
        } else {
            return null;
        }
    }
}
