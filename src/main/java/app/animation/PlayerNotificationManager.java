/*
 * Builds and refreshes the media player notification. buildNotification creates a builder with the
 * channel, style, icon and delete intent, and stores the NotificationManagerCompat that
 * NotificationUpdateCallback posts through. refreshNotification needs the builder field to be set
 * already. It fills that builder from the store's current item, rebuilds the four action buttons,
 * and then starts a Picasso thumbnail load. When the load succeeds or fails, a NotificationRequest
 * hands control to the supplied ForegroundCallback, which publishes either as a foreground service
 * or as a plain notification. Every pending intent uses the same fixed request code.
 */
package app.animation;

import app.player.R;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Picasso;

import app.player.MediaInfoHolder;
import app.player.service.stream.StreamInfo;
import app.data.PlayerStore;


public final class PlayerNotificationManager {

    public final PlayerStore playerProvider;
    /**
     * Assigned only by buildNotification; it stays null until that method has run.
     */
    public NotificationManagerCompat notificationManager;
    /**
     * refreshNotification and both ForegroundCallback implementations read this field, so it has
     * to be assigned before a refresh.
     */
    public NotificationCompat.Builder builder;

    public PlayerNotificationManager(PlayerStore playerFlow) {
        this.playerProvider = playerFlow;
    }

    public final NotificationCompat.Builder buildNotification(MediaInfoHolder media) {
        notificationManager = NotificationManagerCompat.from(media.context);
        // The channel id comes from a string resource, so a channel with that id must exist on
        // Android 8 and up for the notification to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(media.context, media.context.getString(R.string.notification_channel_id));
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // The artwork value is read once, at build time; later changes to the artwork do not reach
        // this style.
        bigPictureStyle.bigPicture(media.artwork.getValue());
        builder.setStyle(bigPictureStyle);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.ic_adl_bicolor_icon);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        // Dismissing the notification sends the same broadcast action as the Close button, so
        // swiping it away and pressing Close are handled alike.
        PendingIntent destroyPendingIntent = PendingIntent.getBroadcast(
                media.context, 1237888, new Intent("com.ralverex.jallalor.player.action_show_and_finish"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(destroyPendingIntent);
        return builder;
    }


    public final NotificationCompat.Action createAction(MediaInfoHolder media, int icon, String title, String name) {
        // All actions share one request code, but PendingIntent identity also compares the Intent
        // action, so each distinct action string gets its own PendingIntent. FLAG_UPDATE_CURRENT
        // updates an existing match in place.
        PendingIntent intent = PendingIntent.getBroadcast(
                media.context,
                1237888,
                new Intent(name),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action(icon, title, intent);
    }

    public void loadThumbnail(NotificationCompat.Builder builder,
                                     String artwork,
                                     ForegroundCallback callback) {
        NotificationRequest notificationRequest =
                new NotificationRequest(this, builder, callback);
        // A memory cache hit sets the bitmap and publishes at once; otherwise notificationRequest
        // receives the loaded bitmap later.
        Picasso.get().load(artwork).into(notificationRequest);
    }

    /**
     * Synchronized so that concurrent refreshes do not interleave their edits to the shared
     * builder.
     */
    public final synchronized void refreshNotification(MediaInfoHolder media, ForegroundCallback callback) {
        // With nothing playing there is nothing to show, so the notification is left untouched and
        // the callback is never called.
        if (playerProvider.currentItem.getValue() == null) {
            return;
        }
        StreamInfo currentItem = playerProvider.currentItem.getValue();
        Intent intent = new Intent(media.context, MainPlayerActivity.class).putExtra("navigation", "player");
        // NEW_TASK is needed because the activity is started from the notification rather than
        // from an existing activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MAIN action with the LAUNCHER category matches the app's launch intent, and the
        // navigation extra tells MainPlayerActivity to open the player.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        builder.setContentIntent(PendingIntent.getActivity(media.context, 1237888, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentTitle(currentItem.getName());
        builder.setContentText(currentItem.getUploaderName());
        builder.setTicker(currentItem.getName());
        addActions(builder, media);
        // Publishing is deferred to the callback, which runs after the thumbnail load succeeds or
        // fails.
        loadThumbnail(this.builder, currentItem.getThumbnailUrl(), callback);
    }

    @SuppressLint("RestrictedApi")
    public final void addActions(NotificationCompat.Builder builder, MediaInfoHolder media) {
        // mActions is a restricted API, hence the SuppressLint. Clearing it keeps repeated
        // refreshes from piling up buttons, so exactly four remain: previous, play/pause, next and
        // close.
        builder.mActions.clear();
        builder.addAction(createAction(
                media,
                R.drawable.exo_icon_previous,
                "Previous",
                "com.ralverex.jallalor.player.ACTION_PLAY_PREVIOUS"));
        builder.addAction(createAction(
                media,
                media.isPlaying() ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play,
                "Play/Pause",
                "com.ralverex.jallalor.player.PLAY_PAUSE"));
        builder.addAction(createAction(
                media,
                R.drawable.exo_icon_next,
                "Next",
                "com.ralverex.jallalor.player.ACTION_PLAY_NEXT"));
        builder.addAction(createAction(
                media,
                android.R.drawable.ic_menu_close_clear_cancel,
                "Close",
                "com.ralverex.jallalor.player.action_show_and_finish"));
    }
}
