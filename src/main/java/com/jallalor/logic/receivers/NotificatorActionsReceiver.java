/*
 * Handles notification action taps. The boolean extras and the action are checked independently,
 * so one intent can trigger several branches. Each branch changes AppSettings or opens a screen,
 * then tells Notificator2 to dismiss, refresh or update the notifications so they match.
 */
package com.jallalor.logic.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallalor.MainActivity;
import com.jallalor.notificator.Notificator2;
import com.jallalor.settings.AppSettings;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificatorActionsReceiver extends BroadcastReceiver {

	private final static Logger logger= LoggerFactory.getLogger(NotificatorActionsReceiver.class);


	@Override
	public void onReceive(Context context, Intent intent) {

		//обработка команды dshagnDismiss
		boolean requested = intent.getBooleanExtra("dshagn", false);
		if (requested)
		{
			 // Saved in AppSettings, so the dismissal outlasts this broadcast.
			 AppSettings.getInstance().setDshagnDismissed(true);
			Notificator2.getInstance().dismissAll();
		}

		//настройка HTTPS отложена: убираем уведомление
		requested = intent.getBooleanExtra("httpssetuplater", false);
		if (requested)
		{
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes only the notification with id 804 and leaves the others.
			manager.cancel(804);
		}

		//включить фильтрацию
		if (StringUtils.equals(intent.getAction(), "enablefiltering")) {
			Intent localIntent = new Intent(context, MainActivity.class);
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than from an activity.
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
			Notificator2.getInstance().refresh();
		}
		if (StringUtils.equals(intent.getAction(), "enablefiltering_dnshw")) {
			AppSettings.getInstance().setDnsHwFiltering(false);
			Notificator2.getInstance().refresh();
		}

		//Показ нотификации обновления
		if (StringUtils.equals(intent.getAction(), "show_update_notification")) {
			// The current time is recorded before the update notification is shown.
			AppSettings.getInstance().setUpdateNotifiedAt(System.currentTimeMillis());
			Notificator2.getInstance().showUpdate();
		}

		//открыть настройки сети для отключения частного DNS
		if (StringUtils.equals(intent.getAction(), "disablePrivateDNS")) {
			// Opens the system wireless settings screen, also as a new task.
			Intent localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
			Notificator2.getInstance().update();
		}

		//запомнить время сообщения о DoT/DoH
		if (StringUtils.equals(intent.getAction(), "disableDOTDOHMessage"))
		{
			  AppSettings.getInstance().setDotDohMessageShownAt(System.currentTimeMillis());
			  Notificator2.getInstance().update();
		}

	}

}
