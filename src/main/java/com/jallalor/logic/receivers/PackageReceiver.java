/*
 * Reacts to package broadcasts. When this app itself has been replaced, a pending action stored in
 * AppSettings is handed to WatchdogService. Afterwards the activation check may end the process.
 * ADDED events and other packages change nothing.
 */
package com.jallalor.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallalor.logic.service.WatchdogService;
import com.jallalor.logic.utils.ServiceLauncher;
import com.jallalor.logic.utils.process.ProcessChecker;
import com.jallalor.config.ActivationManager;
import com.jallalor.settings.AppSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Обрабатываем обновление и установку приложения
 */

public class PackageReceiver extends BroadcastReceiver {

	private final static Logger logger= LoggerFactory.getLogger(PackageReceiver.class);


	@Override
	public void onReceive(Context context, Intent intent) {
		handlePackageEvent(context, intent);
    	checkAppIntegrity(context);
	}

	private void handlePackageEvent(Context context, Intent intent){

	    // The package name comes from the intent data, so an intent without data fails here.
	    String packageName = intent.getData().getSchemeSpecificPart();
		//если приложение обновили
	    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
	    	//обновлённый пакет - наше приложение
			if (context.getApplicationInfo().packageName.equals(packageName)) {
				AppSettings appSettings=AppSettings.getInstance();
				int pendingAction=appSettings.getPendingAction();

				// Only pending actions 1, 2 and 5 launch the service; any other value leaves
				// nothing launched.
				if(pendingAction==1 ||
						pendingAction==2 ||
						pendingAction==5){
					//запустим службу с отложенным действием
					Intent serviceIntent=new Intent(context, WatchdogService.class);
					serviceIntent.putExtra(WatchdogService.EXTRA_ACTION, pendingAction);
					ServiceLauncher.launch(context, serviceIntent);
				}
			}
		}
	    //не обрабатываем
	    else if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
		}
	}

	/**
	 * Exits if the service is not running and the app is not activated, or if the service status
	 * is 6, activation is missing, and ProcessChecker reports the app not running; unlike
	 * NetworkStateReceiver, the paused setting is not consulted.
	 */
	private void checkAppIntegrity(Context context){
		if(!WatchdogService.isRunning()){
			boolean a= ActivationManager.getInstance().isActivated();
			if(a==false)
				System.exit(0);
		}else {
			if(WatchdogService.getInstance().getStatus() == 6)
				if(!ActivationManager.getInstance().isActivated())
					if(!ProcessChecker.isAppRunning(context))
						System.exit(0);
		}
	}


}
