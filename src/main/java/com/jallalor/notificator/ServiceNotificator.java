/*
 * Keeps at most one failure notification for the VPN service. showFailure posts it under the fixed
 * FAILURE_ID on NotificatorSetup's default channel, so each new failure replaces the last one, and
 * release cancels it.
 */
package com.jallalor.notificator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.R;

/** The VPN service's failure notification (id 4): the filtering self-test failed. */
public final class ServiceNotificator {
    static final int FAILURE_ID = 4;

    /**
     * The single instance is created eagerly and holds no state.
     */
    private static final ServiceNotificator INSTANCE = new ServiceNotificator();

    public static ServiceNotificator getInstance() {
        return INSTANCE;
    }

    /** count: how many checks failed so far; message: what the check found. */
    public void showFailure(int count, String message) {
        // The title formats count into msg_filtering_failed, and auto-cancel removes the notice
        // once the user taps it.
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).notify(FAILURE_ID,
                new NotificationCompat.Builder(ApplicationEx.getAppContext(), NotificatorSetup.CHANNEL)
                        .setSmallIcon(R.drawable.ic_error_icon)
                        .setContentTitle(ApplicationEx.getAppContext().getString(R.string.msg_filtering_failed, count))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .build());
    }

    /** The service ends: its failure notification goes. */
    public void release() {
        NotificationManagerCompat.from(ApplicationEx.getAppContext()).cancel(FAILURE_ID);
    }
}
