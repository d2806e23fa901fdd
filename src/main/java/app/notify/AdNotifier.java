package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.NotificationActionsService;
import com.jallalor.R;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * Builds and posts a notification for pushMessage. Every method reads that field, so
 * showNotification must set it before anything else runs.
 */
public class AdNotifier {

    public PushMessage pushMessage;

    public enum ChannelType {Local, Remote}

    /**
     * Null or empty buttons leave the builder unchanged. Buttons are compared with equals, so a
     * later button equal to the first is handled like the first and not added as an action.
     */
    public final NotificationCompat.Builder addActionButtons(NotificationCompat.Builder notificationBuilder, List<PushButton> buttons) {
        if ((buttons != null) && (!buttons.isEmpty())) {
            for (PushButton button : buttons) {
                if (button.equals(buttons.get(0))) {
                    // the first button becomes the content intent of the notification
                    notificationBuilder.setContentIntent(createActionIntent("clicked", button.id, button.action, button.uri));
                } else {
                    PendingIntent actionIntent = createActionIntent("clicked", button.id, button.action, button.uri);
                    // Every action button uses the same placeholder icon; only title and intent
                    // differ per button.
                    final IconCompat icon = IconCompat.createWithResource(null, "", R.drawable.ic_no_icon);
                    NotificationCompat.Action action = new NotificationCompat.Action(icon, button.title, actionIntent);
                    notificationBuilder.addAction(action);
                }
            }
        }

        return notificationBuilder;
    }

    /**
     * On Android O and newer the channel is created on every call. The system keeps sound and
     * vibration from the first creation, so changing them here does not alter an existing channel
     * on a device. Below O, channelId stays null.
     */
    public final NotificationCompat.Builder createNotification(ChannelType channelType) {
        final String LOCAL_CHANNEL_ID = "EXAMPLEAPP_local";
        final String REMOTE_CHANNEL_ID = "EXAMPLEAPP_remote";
        final Context context = ApplicationEx.getAppContext();
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = null;
            if (channelType == ChannelType.Local) {
                channelId = LOCAL_CHANNEL_ID;
                channelName = "LocalInfoChannel";
            } else if (channelType == ChannelType.Remote) {
                channelId = REMOTE_CHANNEL_ID;
                channelName = "RemoteInfoChannel";
            }
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setDescription("Channel for information notifications");
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                    (NotificationManager) ApplicationEx.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // getting the notification builder object
        NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, channelId);

        // Clearing defaults stops the system from adding its own sound, vibration or lights.
        builder.setDefaults(0);

        // setting the notification sound
        builder.setSound(null);

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // setting the notification icon
        builder.setSmallIcon(
                channelType == ChannelType.Local ? R.drawable.adl_logo : R.drawable.horn);

        // setting the notification title
        builder.setContentTitle(pushMessage.title);

        // setting the notification text
        builder.setContentText(pushMessage.text);

        // setting the notification category
        builder.setCategory("reminder");
        builder.setPriority(Notification.PRIORITY_MAX);

        // Dismissal goes to the same service and is told apart by the "deleted" action and id -1.
        PendingIntent deleteAction = createActionIntent("deleted", -1L, 0, "");
        builder.setDeleteIntent(deleteAction);

        // make the notification autocancelable
        builder.setAutoCancel(true);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(pushMessage.text);
        builder.setStyle(style);

        builder.setWhen(0L);
        return builder;
    }

    /**
     * Every intent carries pushMessage.pushId as push_id, so all buttons of one notification report
     * the same push.
     */
    public final PendingIntent createActionIntent(String action, Long id, int actionType, String uri) {
        Intent intent = new Intent(ApplicationEx.getAppContext(), NotificationActionsService.class);
        intent.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.putExtra("push_id", pushMessage.pushId);
        intent.putExtra("button_id", id);
        intent.putExtra("button_action", actionType);
        intent.putExtra("button_uri", uri);

        // All PendingIntents share request code 0 and FLAG_UPDATE_CURRENT, and extras do not make
        // intents distinct, so this action string keeps each button's intent separate. Two buttons
        // with the same id share one PendingIntent, and the later extras win.
        intent.setAction(action + "_" + id);
        return PendingIntent.getService(ApplicationEx.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean showNotification(PushMessage pushMessage) {
        boolean res = false;
        this.pushMessage = pushMessage;

        // Any failure while building or posting is only reported as a false return.
        try {
            // A negative push id marks a local message; zero and above are remote.
            ChannelType channelType = this.pushMessage.pushId < 0 ? ChannelType.Local : ChannelType.Remote;

            NotificationCompat.Builder builder = createNotification(channelType);

            if (this.pushMessage.icon != null)
                builder.setLargeIcon(this.pushMessage.icon);

            addActionButtons(builder, this.pushMessage.buttons);

            // send the notification
            NotificationManager notificationManager =
                    (NotificationManager) ApplicationEx.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed ids per channel type: a new notification replaces the earlier one of its type,
            // while a local and a remote one can show together.
            notificationManager.notify(channelType == ChannelType.Local ? 5002 : 5001, builder.build());
            res = true;
        } catch (Exception ignore) {
            // Nothing to do
        }

        return res;
    }
}
