/*
 * Static entry point of the push-check library, holding one shared API client and one shared
 * Callback for the whole process. configure must run before check, which otherwise throws.
 * addCallback replaces any earlier callback, and check passes whichever callback is current when
 * it is called. The request interactors do the network work once execute is called on them.
 */
package com.ralverex.notificationcheckerlibrary;

import android.content.Context;

import com.ralverex.notificationcheckerlibrary.pojo.NotificationEvent;
import com.ralverex.notificationcheckerlibrary.remote.API;
import com.ralverex.notificationcheckerlibrary.remote.CheckerConfig;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;
import com.ralverex.notificationcheckerlibrary.remote.RetrofitClient;
import com.ralverex.notificationcheckerlibrary.remote.request_impl.NotificationEventsRequestInteractorImpl;
import com.ralverex.notificationcheckerlibrary.remote.request_impl.NotificationsRequestInteractorImpl;

import okhttp3.OkHttpClient;

public class PushChecker {

    private static API api;
    private static Callback callback;

    public interface Callback {
        void onError();

        void onTakeNotification(int countOfNotifications);
    }


    public static API getApi() {
        return api;
    }

    public static void configure(CheckerConfig config) {
        // A null config and a config without a base URL both fail with the same
        // NullPointerException message.
        if (config == null || config.getBaseUrl() == null)
            throw new NullPointerException("baseUrl cannot be null");
        api = RetrofitClient.getApi(config.getBaseUrl(), config.getOkHttpClient());
    }

    public static void check(String activationCode, Context context) {
        if (api == null) {
            throw new RuntimeException("Push checker is not configured. Build CheckerConfig object and call PushChecker.configure(object)");
        }
        // A null context makes check return without sending anything, and without notifying the
        // callback.
        if (context != null) {
            // The callback is captured here, so addCallback must be called before check for this
            // request to report its result.
            new NotificationsRequestInteractorImpl(activationCode, context.getApplicationContext(), callback).execute();
        }
    }

    public static void addCallback(Callback callback) {
        PushChecker.callback = callback;
    }

    public static void sendNotificationEvent(
            String activationCode, NotificationEvent event, Context context) {
        // Unlike check, this does not verify that configure was called, and it passes the given
        // context on unchanged rather than its application context.
        if (context != null) {
            new NotificationEventsRequestInteractorImpl(activationCode, event, context)
                    .execute();
        }
    }

    public static OkHttpClient getDefaultOkHttpClient() {
        return RESTUtils.getDefaultClient();
    }
}
