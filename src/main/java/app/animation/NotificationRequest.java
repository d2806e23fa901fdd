/*
 * A Picasso Target that finishes a notification update once the thumbnail load settles. On success
 * it puts the bitmap on the builder as the large icon; on failure it leaves the builder as it is.
 * Either way it then calls the callback, which publishes the notification.
 */
package app.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationRequest implements Target {

    public final NotificationCompat.Builder builder;
    public final ForegroundCallback callback;

    public NotificationRequest(
            PlayerNotificationManager foregroundServiceCallback, NotificationCompat.Builder builder, ForegroundCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    /** The thumbnail goes on the notification, which is then published. */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The icon only shows if the callback builds this same builder; refreshNotification passes
        // the manager's own builder, which both of its callbacks build from.
        builder.setLargeIcon(bitmap);
        callback.update();
    }

    /** Without a thumbnail the notification is published as it is. */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        callback.update();
    }

    /**
     * Nothing is shown while loading, so the placeholder is ignored.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
