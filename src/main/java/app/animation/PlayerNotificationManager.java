package app.animation;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import e.h.e.k_2;
import e.h.e.m_2;
import e.h.e.v;
import e.q.e.a;

import f.f.a.f1;
import f.f.a.k1;
import f.f.a.q0;
import f.f.a.w0;
import f.f.a.x0;

import app.player.DrawableIds;
import app.player.StringIds2;
import app.player2.MediaInfoHolder;
import app.player.service.stream.StreamInfo;
import app.data.PlayerStore;

import java.util.Objects;

/**
 * Builds and refreshes the media notification for the player's current item.
 */
public final class PlayerNotificationManager {

    public final PlayerStore playerProvider;
    public v notificationManager;
    public m_2 builder;

    public PlayerNotificationManager(PlayerStore playerFlow) {
        this.playerProvider = playerFlow;
    }

    /**
     * Replaces notificationManager on every call. The returned builder is not stored in the
     * builder field, which refreshNotification and the callbacks use, so that field must be set
     * before them.
     */
    public final m_2 buildNotification(MediaInfoHolder media) {
        notificationManager = new v(media.context);
        m_2 builder = new m_2(media.context, media.context.getString(StringIds2.notification_channel_id));
        a bigPictureStyle = new a();
        bigPictureStyle.c = media.state.item.artwork.d();
        builder.h(bigPictureStyle);
        builder.i = 1;
        builder.z.icon = DrawableIds.ic_adl_bicolor_icon;
        builder.v = 1;
        builder.s = "transport";
        // Swiping the notification away sends the same broadcast action as the Close button.
        PendingIntent destroyPendingIntent = PendingIntent.getBroadcast(
                media.context, 1237888, new Intent("com.example.player.action_show_and_finish"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.z.deleteIntent = destroyPendingIntent;
        return builder;
    }


    public final k_2 createAction(MediaInfoHolder media, int icon, String title, String name) {
        // Every action uses request code 1237888 with FLAG_UPDATE_CURRENT. PendingIntents match on
        // the Intent action, so each distinct action name gets its own intent.
        PendingIntent intent = PendingIntent.getBroadcast(
                media.context,
                1237888,
                new Intent(name),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new k_2(icon, title, intent);
    }

    /**
     * Puts the thumbnail on the builder and then calls callback.update(), either at once on a
     * memory cache hit or when the async load delivers to notificationRequest.
     */
    public void loadThumbnail(m_2 builder,
                                     String artwork,
                                     ForegroundCallback callback) {
        x0 load;
        load = q0.d().e(artwork);

        NotificationRequest notificationRequest =
                new NotificationRequest(this, builder, callback);

        long started = System.nanoTime();
        k1.a();
        int memoryPolicy = load.b.a == null && load.b.b == 0 ? 0 : 1;
        // This branch sets no bitmap here and does not call the callback.
        if (memoryPolicy == 0) {
            q0 picasso1 = load.a;
            Objects.requireNonNull(picasso1);
            picasso1.a(notificationRequest);
            load.c();
        } else {
            w0 newRequest = load.a(started);
            String requestKey = k1.b(newRequest);
            boolean shouldReadFromMemoryCache = f.f.a.c0.a(0);
            // A cache hit sets the bitmap and publishes synchronously, and the async request is
            // skipped.
            if (shouldReadFromMemoryCache) {
                Bitmap bitmap = load.a.f(requestKey);
                if (bitmap != null) {
                    q0 picasso1 = load.a;
                    Objects.requireNonNull(picasso1);
                    picasso1.a(notificationRequest);
                    notificationRequest.builder.g(bitmap);
                    notificationRequest.callback.update();
                    return;
                }
            }

            load.c();
            // Submitted under the same requestKey that was checked in the cache;
            // notificationRequest receives the result.
            f1 asyncRequest =
                    new f1(load.a, notificationRequest, newRequest, 0, 0, null, requestKey, null,
                            load.d);
            load.a.c(asyncRequest);
        }


    }

    /**
     * Synchronized because refreshes share the builder field. Returns without any change when
     * there is no current item.
     */
    public final synchronized void refreshNotification(MediaInfoHolder media, ForegroundCallback callback) {
        if (playerProvider.currentItem.d() == null) {
            return;
        }
        StreamInfo currentItem = playerProvider.currentItem.d();
        Intent intent = new Intent(media.context, MainPlayerActivity.class).putExtra("navigation", "player");
        // NEW_TASK is required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        builder.g = PendingIntent.getActivity(media.context, 1237888, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.e(currentItem.getName());
        builder.d(currentItem.getUploaderName());
        builder.z.tickerText = m_2.c(currentItem.getName());
        // Actions are rebuilt on each refresh so the play/pause icon matches isPlaying().
        addActions(builder, media);
        loadThumbnail(this.builder, currentItem.getThumbnailUrl(), callback);
    }

    @SuppressLint("RestrictedApi")
    public final void addActions(m_2 builder, MediaInfoHolder media) {
        // Cleared first so that repeated refreshes don't pile up duplicate buttons.
        builder.b_3.clear();
        builder.a(createAction(
                media,
                DrawableIds.exo_icon_previous,
                "Previous",
                "com.example.player.ACTION_PLAY_PREVIOUS"));
        builder.a(createAction(
                media,
                media.isPlaying() ? DrawableIds.exo_icon_pause : DrawableIds.exo_icon_play,
                "Play/Pause",
                "com.example.player.PLAY_PAUSE"));
        builder.a(createAction(
                media,
                DrawableIds.exo_icon_next,
                "Next",
                "com.example.player.ACTION_PLAY_NEXT"));
        // Same action string as the delete intent, so Close and swipe-away behave alike.
        builder.a(createAction(
                media,
                android.R.drawable.ic_menu_close_clear_cancel,
                "Close",
                "com.example.player.action_show_and_finish"));
    }
}
