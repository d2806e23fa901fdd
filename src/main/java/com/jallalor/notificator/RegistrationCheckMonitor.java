/*
 * Decides when to nag the user about registering, and asks the server whether this activation is
 * registered. sendRegistrationRequest runs a chain of early exits before sending the activation
 * key, and passes itself as the listener so the server's answer lands in onRegistrationResponse. A
 * success stores the check time and the registered flag, which stop all later requests. An answer
 * without an exception that is not HTTP 200 leads to recordNotification. That method counts
 * notifications in AppSettings and updates Notificator2, no more than once per
 * NotificationPeriodDays.
 */
package com.jallalor.notificator;

import com.jallalor.ApplicationEx;
import com.jallalor.core.ActivationManager;
import com.jallalor.core.AppSettings;
import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;
import com.jallalor.logic.keys.msgs.activate.RegistrationRequestMsg;
import com.jallalor.logic.utils.RegistrationUtils;
import com.jallalor.logic.utils.sender.MessageSender;
import com.jallalor.logic.utils.sender.MessageSenderProvider;

import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class RegistrationCheckMonitor implements KeyMessageListener {
    /**
     * Milliseconds in one day, used to turn epoch milliseconds into whole day numbers.
     */
    public static final int TickInDay = 86400000;
    public static final int NotificationPeriodDays = 4;
    /**
     * Notifications already recorded that must be exceeded before updateDisplay is asked to show
     * the opt choice.
     */
    public static final int NotificationsCountBeforeQuestionWithDisablingFeature = 2;

    /**
     * Being offline counts as "recently notified", so nothing is sent or recorded without a
     * connection.
     */
    private boolean isRecentlyNotified() {
        if (!ConnectivityHelper.isOnline()) {
            return true;
        }

        long initTime = AppSettings.getInstance().getLastCheckTime();
        long currentTime = new Date().getTime();

        // Compares day numbers rather than elapsed milliseconds. For example, a last check on day
        // 19000 and today being day 19003 gives 3 < 4, so it returns true. On day 19004 it returns
        // false, even if fewer than 96 hours have passed.
        return (currentTime / TickInDay - initTime / TickInDay) < NotificationPeriodDays;
    }

    private void recordNotification() {
        if (isRecentlyNotified()) {
            return;
        }

        if (RegistrationUtils.isRegistrationNeeded(
                ApplicationEx.getInstance().getApplicationContext())) {
            return;
        }

        AppSettings settings = AppSettings.getInstance();

        int notifCount = settings.getNotificationCount();
        // Uses the count from before the increment. Stored counts 0, 1 and 2 give false and 3
        // gives true, so the fourth recorded notification is the first to pass true.
        boolean needToShowOpt = notifCount > NotificationsCountBeforeQuestionWithDisablingFeature;
        ++notifCount;

        Notificator2.getInstance().updateDisplay(needToShowOpt);

        // The count and time are saved only after updateDisplay returns, so an exception there
        // leaves both unchanged.
        settings.setNotificationCount(notifCount);
        settings.setLastNotificationTime(new Date().getTime());
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RegistrationCheckMonitor instance = new RegistrationCheckMonitor();

    public static RegistrationCheckMonitor getInstance() {
        return instance;
    }

    public void sendRegistrationRequest() {
        AppSettings settings = AppSettings.getInstance();
        // Each guard returns silently. Once registered, opted out, not yet activated or recently
        // checked, no network call is made.
        if (settings.isRegistered()) {
            return;
        }
        if (settings.isOptedOut()) {
            return;
        }
        if (!ActivationManager.getInstance().isActivated()) {
            return;
        }
        if (isRecentlyNotified()) {
            return;
        }

        MessageSender mm = MessageSenderProvider.getSender(ActivationManager.getServerUrl(), null);

        RegistrationRequestMsg toRegister = new RegistrationRequestMsg();
        toRegister.payload = ActivationManager.getInstance().getActivationKey();
        // The response arrives through onRegistrationResponse on this same instance.
        mm.send(toRegister, this);
    }

    @Override
    public void onRegistrationResponse(KeyMessage sentMsg, KeyMessage responseMsg, int resultCode, Exception e) {
        Date date = new Date();

        AppSettings settings = AppSettings.getInstance();
        // Success needs both HTTP 200 and no exception. The check time written here is what
        // isRecentlyNotified reads, so no new request is sent for the next four calendar days.
        if (resultCode == HttpsURLConnection.HTTP_OK && e == null) {
            settings.setLastCheckTime(date.getTime());
            settings.setRegistered(true);
        } else {
            // A completed exchange that was not HTTP 200. The registration-needed flag is cleared
            // before recordNotification, which consults RegistrationUtils.isRegistrationNeeded.
            if (e == null) {
                settings.setRegistrationNeeded(false);
                recordNotification();
            } else {
                // Transport failures change no settings, so the next sendRegistrationRequest tries
                // again.
                e.printStackTrace();
            }
        }
    }
}
