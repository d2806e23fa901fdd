/*
 * Posts two tap-to-open notices, licence and update, under fixed ids, so each replaces its own
 * earlier copy and can be cancelled alone. refresh leaves it to RestrictedInetAccessMonitor to
 * choose whether the licence notice shows.
 */
package com.jallalor.notificator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.MainActivity;
import com.jallalor.R;

/**
 * The app's informational notifications: the licence notice (shown while the licence is a trial,
 * blocked or premium, see RestrictedInetAccessMonitor) and the update notice.
 */
public final class Notificator2 {
    static final int LICENSE_ID = 801;
    static final int UPDATE_ID = 802;

    /**
     * Stateless singleton; all state is in the system's notification list.
     */
    private static final Notificator2 INSTANCE = new Notificator2();

    public static Notificator2 getInstance() {
        return INSTANCE;
    }

    private void notify(int id, int text) {
        Context context = ApplicationEx.getAppContext();
        // The id doubles as request code, so the two notices keep separate PendingIntents. A tap
        // opens MainActivity, and auto-cancel then removes the notice.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Posts on NotificatorSetup.CHANNEL, which must exist on Android 8 and later or nothing is
        // shown.
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, NotificatorSetup.CHANNEL)
                .setSmallIcon(R.drawable.ic_vector_icon_jallalor)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    public void show() {
        notify(LICENSE_ID, R.string.msg_license_notice);
    }

    public void hide() {
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancel(LICENSE_ID);
    }

    public void showUpdate() {
        notify(UPDATE_ID, R.string.msg_update_available);
    }

    public void hideUpdateNotification() {
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancel(UPDATE_ID);
    }

    /** Shows or hides the licence notice as the licence now stands. */
    public void refresh() {
        RestrictedInetAccessMonitor.updateInetRestriction();
    }

    public void update() {
        refresh();
    }

    public void dismissAll() {
        // Cancels every notification this app has posted, not just the two here.
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancelAll();
    }

    public void cancelAll() {
        dismissAll();
    }
}
