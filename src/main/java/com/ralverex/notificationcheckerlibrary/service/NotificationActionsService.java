/*
 * Receives the intents fired when a notification's button is clicked or the notification is
 * dismissed. An action that starts with clicked turns the button into a browser chooser or an
 * activity intent, launches it through an immediate AlarmManager alarm and reports a clicked
 * event. A deleted action reports a deleted event. Events go to PushChecker.sendNotificationEvent,
 * and the notification is cancelled after every non-null intent. A static table, built once when
 * the class loads, maps route strings to activity classes looked up by name.
 */
package com.ralverex.notificationcheckerlibrary.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.ralverex.notificationcheckerlibrary.Notificator;
import com.ralverex.notificationcheckerlibrary.PushChecker;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationButton;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationEvent;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;

import java.util.HashMap;

public class NotificationActionsService extends IntentService {

    /**
     * Also used for the fallback entry and for the traffic route.
     */
    private static final String DEFAULT_CLASS_NAME = "com.jallalor.MainActivity";

    /**
     * Keys are route strings taken from a button's URI text; a value is null when its class was
     * not found at load time, and lookups treat that the same as a missing key.
     */
    private static final HashMap <String,Class> routeHash = new HashMap<>();

    private static final String TARGET_PATH_SYMBOL = "t";
    /**
     * Fallback key; a route written exactly as default also reaches it.
     */
    private static final String DEFAULT_CLASS_MARKER = "default";


    /**
     * Extra key and value added to an intent for a given route; only the traffic route has one.
     */
    private static final HashMap <String,Pair<String,String>> additionalParameters = new HashMap<>();

    /**
     * These three fields are overwritten for each intent and read by the handlers that intent
     * triggers.
     */
    private String activationCode;

    private Long notifId;

    private NotificationButton button;



    /**
     * Returns null instead of throwing, so a route whose class is absent from the app is still
     * entered and later falls back to the default class.
     */
    private static Class getClassByName (String name){
        try {
            return  Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.w(NotificationActionsService.class.getSimpleName(), "Error finding class fo "+name);
        }

        return null;
    }

    static{
        // Runs once when the class loads, so every class lookup happens then and not on each
        // click.
        routeHash.put("/",getClassByName(DEFAULT_CLASS_NAME));

        //Traffic routes
        routeHash.put("/traffic/appslist",getClassByName("com.jallalor.design.activities.ActivityFilteredApps"));

        //   AdsProvider route
        routeHash.put("/adsproviders",getClassByName("com.jallalor.design.activities.ActivityAddDetector"));

        //   Settings routes
        routeHash.put("/whitelist",getClassByName("com.jallalor.design.activities.ActivityDomainsWL"));
        routeHash.put("/about",getClassByName("com.jallalor.design.activities.ActivityAbout"));
        routeHash.put("/update",getClassByName("com.jallalor.design.activities.ActivityUpdates"));
        routeHash.put("/activation",getClassByName("com.jallalor.design.activities.ActivityActivation"));
        routeHash.put("/feedback",getClassByName("com.jallalor.design.activities.ActivityFeedback"));
        routeHash.put("/settings",getClassByName("com.jallalor.design.activities.ActivitySettings"));

        //   DNS routes
        routeHash.put("/dns",getClassByName("com.jallalor.design.activities.ActivityDNSsettings"));
        routeHash.put("/filtering",getClassByName("com.jallalor.design.activities.ActivitySettingsFiltering"));
        routeHash.put("/custom-filters",getClassByName("com.jallalor.design.activities.ActivityUserRules"));
        routeHash.put("/ad-filters",getClassByName("com.jallalor.design.activities.ActivityFilters"));

        //   Youtube route
        routeHash.put("/youtube",getClassByName("com.jallalor.design.activities.ActivityYoutube"));

        //   Registration route
        routeHash.put("/registration",getClassByName("com.jallalor.design.activities.ActivityRegistration"));

        // Traffic opens the default activity and, through additionalParameters, adds the extra
        // t=firewall.
        routeHash.put("/traffic",getClassByName(DEFAULT_CLASS_NAME));

        additionalParameters.put("/traffic",new Pair<>(TARGET_PATH_SYMBOL,"firewall"));

        //   ADs Statistic route
        routeHash.put("/adsstatistics",getClassByName("com.jallalor.design.activities.ActivityBlockingStatistic"));


        routeHash.put(DEFAULT_CLASS_MARKER,getClassByName(DEFAULT_CLASS_NAME));

    }


    public NotificationActionsService() {
        super("NotificationActionsService");
    }

    /**
     * IntentService runs this on a worker thread, one intent at a time. A missing push_id,
     * activation_code or button extra becomes null.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            notifId = getLongExtra(intent, Notificator.EXTRA_PUSH_ID);
            activationCode = getStringExtra(intent,Notificator.EXTRA_ACTIVATION_CODE);
            String buttonJson = getStringExtra(intent,Notificator.EXTRA_BUTTON_JSON);
            // A clicked action without a button extra launches nothing and sends no event.
            if (buttonJson!=null){
                button = (NotificationButton) RESTUtils.getObjectFromJsonString(buttonJson, NotificationButton.class);
            } else {
                button = null;
            }

            if (action!=null){
                // Any action that begins with clicked matches, while deleted must match exactly;
                // any other action only dismisses the notification.
                if (action.startsWith("clicked")) {
                    handleActionClick();
                } else if ("deleted".equals(action)) {
                    handleActionDeleted();
                }
            }

            // Dismissal runs for every non-null intent, including unknown or missing actions.
            dismissNotification();
        }

    }


    private void dismissNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Cancels the fixed id Notificator.NOTIF_ID, so whichever notification currently uses that
        // id is removed; the close-dialogs broadcast collapses the notification shade.
        notificationManager.cancel(Notificator.NOTIF_ID);
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(it);
    }

    private void handleActionDeleted() {
        sendEvent("deleted");
    }



    private void handleActionClick() {
        if (button!=null){
            Intent intent = createDirectIntent();
            if (intent!=null){
                startActivityFromService(intent);
                // The clicked event is sent only after a launch was scheduled, which happens only
                // for intent actions 1 and 2.
                sendEvent("clicked");
            }
        }
    }

    private void sendEvent(String eventType) {
        // The event carries the push id, the button id or null, the event type and the current
        // time in milliseconds.
        Long id = null;
        if (button!=null){
            id = button.getId();
        }
        NotificationEvent event= NotificationEvent.builder().
                id(notifId).
                buttonId(id).
                eventType(eventType).
                time(System.currentTimeMillis()).
                build();

        PushChecker.sendNotificationEvent(activationCode,event,this);
    }

    private String getStringExtra(Intent intent,String keyword){
        // An absent key gives null, so callers can tell a missing extra from an empty one.
        if (intent.hasExtra(keyword))return intent.getStringExtra(keyword);
        return null;
    }

    private Long getLongExtra(Intent intent,String keyword){
        // The default 0 is returned only when the key holds a value of another type, because
        // hasExtra was checked first.
        if (intent.hasExtra(keyword))return intent.getLongExtra(keyword,0);
        return null;
    }


    private Intent createDirectIntent() {
        // Action 1 shows a browser chooser for the URI, and action 2 uses the raw URI text as a
        // route key; any other value yields null, and the caller then launches nothing.
        int action = button.getIntentAction();
        Uri uri = null;
        String intentUri = button.getIntentUri();
        if (intentUri != null){
            uri=Uri.parse(button.getIntentUri());
        }
        Intent intent = null;
        Log.i(this.getClass().getSimpleName(),"Created direct Intent action: " + action);
        if (uri!=null) Log.i(this.getClass().getSimpleName(),"Intent Uri: " + uri);
        switch (action) {
            case 1:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(uri);
                intent = Intent.createChooser(browserIntent, "Choose Your Browser");
                break;
            case 2:
                intent = getIntentToActivity(button.getIntentUri());
                break;
        }

        return intent;
    }

    private Intent getIntentToActivity(String intentRoute) {
        // For example, /traffic resolves to the default class with the extra t=firewall, while an
        // unknown route such as /nope resolves to the default class with no extra.
        Class activityClass = routeHash.get(intentRoute);
        if (activityClass == null) activityClass = routeHash.get(DEFAULT_CLASS_MARKER);
        Intent intent = new Intent(this,activityClass);
        if (additionalParameters.get(intentRoute)!=null){
            intent.putExtra(additionalParameters.get(intentRoute).first,additionalParameters.get(intentRoute).second);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    /**
     * Launches by wrapping the intent in a PendingIntent and setting an alarm for the current
     * time, so the alarm fires at once; on API 23 and later, setExactAndAllowWhileIdle lets it
     * fire while the device is idle. Request code 0 with FLAG_UPDATE_CURRENT means a later launch
     * of an equal intent reuses any still-pending PendingIntent and replaces its extras.
     */
    private void startActivityFromService(Intent intent){
        boolean needDelay = false;
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            needDelay = true;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                }
            }

        }

        if (!needDelay) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                }
            }
        }
    }


}
