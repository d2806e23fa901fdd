/*
 * Handles notification button clicks and notification deletions on the IntentService worker
 * thread. Each intent carries the push id, button id, an action code and a URI as extras. The
 * intent action, formed from the event and the button id, names what happened. The event is
 * reported to MainActivity, and a click can open a URI chooser or bring up MainActivity. Finally
 * the local or remote notification is cancelled.
 */
package com.jallalor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import app.notify.AdNotifier;

import java.util.HashMap;

public class NotificationActionsService extends IntentService {

	public NotificationActionsService() {
		super("NotificationActionsService");
	}

	/**
	 * These fields are overwritten on each onHandleIntent call, so they only hold the values of
	 * the intent being handled.
	 */
	public Long pushId;
	public Long buttonId;
	public Integer buttonAction;
	public String buttonUri;
    /**
     * Static map keyed by button URI. On an open-app click, the pair's first and second become the
     * extra key and value on the launched intent. Nothing in this class writes to it.
     */
    public static final HashMap<String, Pair<String, String>> buttonExtras = new HashMap<>();

	/**
	 * Entry point for Intent Service
	 * @param intent received intent
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			this.pushId = getOptionalLong(intent, "push_id");
			this.buttonId = getOptionalLong(intent, "button_id");
            // Missing extras give null rather than 0. A click therefore needs button_id and
            // button_action present, since both are unboxed below.
            this.buttonAction = intent.hasExtra("button_action") ? intent.getIntExtra("button_action", 0) : null;
            this.buttonUri = intent.hasExtra("button_uri") ? intent.getStringExtra("button_uri") : null;

			if (action != null) {
				// The action must be "clicked_" followed by the button id. For example, button_id
				// 7 matches only "clicked_7", and an absent id gives "clicked_null".
				if (action.equals("clicked_" + this.buttonId)) {
					// Button ids of zero or below start nothing, though the notification is still
					// cancelled further down.
					if (this.buttonId > 0) {
						MainActivity.notification_event(this.pushId, "clicked", this.buttonId);
						Intent directIntent = null;
						int directAction = this.buttonAction;
						Uri directUri;
						if (this.buttonUri != null) {
							directUri = Uri.parse(this.buttonUri);
						} else {
							directUri = null;
						}
						Log.i(this.getClass().getSimpleName(), "Created direct Intent action: " + directAction);
						if (directUri != null) {
							Log.i(this.getClass().getSimpleName(), "Intent Uri: " + directUri);
						}

						// Code 1 opens the URI through a chooser. NO_HISTORY goes on the inner
						// view intent, and NEW_TASK goes on the chooser because it is started from
						// a service.
						if (directAction == 1) {
							directIntent = new Intent(Intent.ACTION_VIEW);
							directIntent.setData(Uri.parse(this.buttonUri));
							directIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

							directIntent = Intent.createChooser(directIntent, "Choose Your Browser");
							directIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else if (directAction == 2) {
							String uriString = this.buttonUri;
							directIntent = new Intent(ApplicationEx.getAppContext(), MainActivity.class); 
                            
                            // A non-empty URI is handed over through the static
                            // MainActivity.pendingPath, not as an intent extra.
                            if (this.buttonUri != null && !this.buttonUri.isEmpty()) 
                                MainActivity.pendingPath = this.buttonUri; 
                            
                            directIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                            directIntent.setAction(Intent.ACTION_MAIN); 
                            directIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            if (buttonExtras.get(uriString) != null)
                                directIntent.putExtra(buttonExtras.get(uriString).first, buttonExtras.get(uriString).second);
						}

						if (directIntent != null) {
							startActivity(directIntent);
						}
					}
				} else if (action.equals("deleted_" + this.buttonId)) {
					MainActivity.notification_event(this.pushId, "deleted", this.buttonId);
				}
			}

			AdNotifier.ChannelType pushType;
			// Negative push ids mark local notifications, while zero and positive ids mark remote
			// ones.
			if (this.pushId < 0) {
				pushType = AdNotifier.ChannelType.Local;
			} else {
				pushType = AdNotifier.ChannelType.Remote;
			}

			// Cancel the local or remote push notification
			Context context = getApplicationContext();
			// Local notifications use id 5002 and remote ones use 5001, so only that one
			// notification is cancelled.
			int closeNotificationId = pushType == AdNotifier.ChannelType.Local ? 5002 : 5001;
			NotificationManagerCompat.from(context).cancel(closeNotificationId);
			// Closes the notification shade so that any activity started above becomes visible.
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	/**
	 * Returns null when the key is missing. The 0 default is never returned, because the key is
	 * known to exist when getLongExtra runs.
	 */
	public final Long getOptionalLong(Intent intent, String key) {
		if (intent.hasExtra(key)) {
			return intent.getLongExtra(key, 0);
		}

		return null;
	}
}
