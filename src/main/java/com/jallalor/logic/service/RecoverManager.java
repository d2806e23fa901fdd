/*
 * Runs a watchdog service that, on an alarm, tests whether the native filtering servers answer and
 * restarts the VPN service when failures repeat while the internet is reachable. requestRecovery
 * starts the service with an interval or stops it. Each check schedules a one-shot alarm for the
 * next, forming a chain until a non-positive interval cancels it. failureCount and restartCount
 * are static, so they survive re-creation of the service within the process.
 */
package com.jallalor.logic.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.config.ActivationManager;
import com.jallalor.logic.JallalorVpnService;
import com.jallalor.logic.LicenseChecker;
import com.jallalor.logic.filters.http.HttpFilterRegistry;
import com.jallalor.logic.utils.ExecutorHub;
import com.jallalor.logic.utils.KeyCodec;
import com.jallalor.logic.utils.NetworkUtils;
import com.jallalor.logic.utils.ServiceLauncher;
import com.jallalor.logic.monitor.VpnChecker;
import com.jallalor.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoverManager extends Service {
	/**
	 * Stays at 30 until an interval intent arrives. Alarm-triggered checks reschedule from this
	 * instance value.
	 */
	private int intervalSeconds = 30;
	private static final String EXTRA_KEY = KeyCodec.decode("");
	private static final Logger logger = LoggerFactory.getLogger(RecoverManager.class);
	
	private static final int CHECK_DELAY_MS = 200;
	private static int restartCount;
	private static final int MIN_FAILURE_COUNT = 2;
	/**
	 * Grows on every confirming check made while the internet is reachable, and is reset only when
	 * a restart fires.
	 */
	private static int failureCount;

	@Override
	public void onCreate() {
		super.onCreate();
		// The notification id is the current time modulo 10000, in the range 0 to 9999.
		if(ServiceLauncher.isForegroundAllowed()){
			startForeground((int)(System.currentTimeMillis() % 10000), (new NotificationCompat.Builder(this, "foreground").setSmallIcon(R.drawable.adl_logo_ntfc).build()));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A zero or negative interval cancels the alarm and stops the service. A positive interval
	 * starts the service, and onStartCommand arms the first alarm.
	 */
	public static void requestRecovery(Context context, int intervalSeconds) {
		Intent intent = new Intent(context, RecoverManager.class);
		intent.putExtra(KeyCodec.decode(""), intervalSeconds);
		if(intervalSeconds <= 0){
			cancelScheduledCheck(context);
			context.stopService(intent);
		}else{
			ServiceLauncher.start(context, intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first branch runs a health check. Intents with the second extra, which is read as
		// the interval, are handled below.
		if (intent != null && intent.hasExtra(KeyCodec.decode(""))) {
			boolean isEnabled = AppSettings.getInstance().isEnabled();
			
			boolean isFiltering = LicenseChecker.getInstance().isFiltering();
			
			boolean isVpnRunning = VpnChecker.isVpnActive(ApplicationEx.getInstance());
			
			
			FilteringServersState state = null;
			boolean hasInternet = false;
			// When filtering is off, the check is skipped and hasInternet stays false, so no
			// restart can follow.
			if(isFiltering){
			
				state = (FilteringServersState) ExecutorHub.runAndWait(new CheckInnerServers());
			
				// A bad first result is checked again after CHECK_DELAY_MS. The counter grows
				// whenever the internet is reachable at this point, whatever the second result is.
				if(state == null || state == FilteringServersState.STOPPED || state == FilteringServersState.VPN_NOT_RUNNING){
					
					NetworkUtils.waitMillis(CHECK_DELAY_MS);
				
					state = (FilteringServersState) ExecutorHub.runAndWait(new CheckInnerServers());
					hasInternet = (Boolean) ExecutorHub.runAndWait(new CheckInternet());
					if(hasInternet){
						failureCount++;
					}
				}
			}else{
				state = FilteringServersState.VPN_NOT_RUNNING;
			}
			logger.info(MessageFormat.format(
					KeyCodec.decode(""), 
					isEnabled, LicenseChecker.getInstance().isFiltering(), isVpnRunning, state.name(), state.getLabel() != null ? state.getLabel() : KeyCodec.decode("")));
			// Example: two alarm checks, each failing with internet access, raise failureCount to
			// 1 and then to 2. The second one restarts JallalorVpnService with an extra of 3 and
			// resets the count to 0.
			if(AppSettings.getInstance().isEnabled() && (state == FilteringServersState.STOPPED || state == FilteringServersState.VPN_NOT_RUNNING) && VpnChecker.isVpnActive(ApplicationEx.getInstance())){
				if(failureCount >= MIN_FAILURE_COUNT && hasInternet){
					MessageFormat.format(
							KeyCodec.decode(""), 
							AppSettings.getInstance().isEnabled(), LicenseChecker.getInstance().isFiltering(), 
							VpnChecker.isVpnActive(ApplicationEx.getInstance()), state.name(), state.getLabel() != null ? state.getLabel() : KeyCodec.decode(""), hasInternet);
					
					failureCount = 0;
					restartCount ++;
					
					Intent startReasonIntent = new Intent(this, JallalorVpnService.class);
					startReasonIntent.putExtra(KeyCodec.decode(""), 3);
					ServiceLauncher.start(this, startReasonIntent);
				}
			}
			scheduleCheck(this, intervalSeconds);
			return super.onStartCommand(intent, flags, startId);
		}
		// START_STICKY lets the system recreate the service. A recreated service gets a null
		// intent, which falls through to the last return, so no alarm is set.
		if(intent != null && intent.hasExtra(KeyCodec.decode(""))) {
			intervalSeconds = intent.getIntExtra(KeyCodec.decode(""), 0);
			scheduleCheck(this, intervalSeconds);
			return START_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	// The native status packs the filtering-map result, the proxy result and an error count into separate bytes
	private static FilteringServersState decodeStatus(long status){
		// Example: 0x010105 gives map 1, proxy 1 and 5 errors, which means RUNNING. 0x010005 is
		// RUNNING only with HTTPS filtering off, because the proxy result is then ignored. Any
		// status with 60 or more errors is STOPPED.
		long filteringMapResult = (status & 0x00ff0000) >> 16;
		long proxyServerResult = (status & 0x0000ff00) >> 8;
		long errorCount = status & 0x000000ff;
		
		
		String errorLabel = MessageFormat.format(
				KeyCodec.decode(""), 
				(proxyServerResult > 0 ? FilteringServersState.RUNNING : FilteringServersState.STOPPED).name(), 
				(filteringMapResult > 0 ? FilteringServersState.RUNNING : FilteringServersState.STOPPED).name(), 
				errorCount);
		
		
		boolean httpsFilteringEnabled = AppSettings.getInstance().isTlsEnabled() && ActivationManager.getInstance().isActivated();
		FilteringServersState result;
		if((proxyServerResult > 0 && filteringMapResult > 0 || !httpsFilteringEnabled && filteringMapResult > 0) && errorCount < 60){
			result = FilteringServersState.RUNNING;
		}else{
			result = FilteringServersState.STOPPED;
		}
		
		// The next decode overwrites this label on the shared constant.
		result.setLabel(errorLabel);
		
		return result;
	}
	private static void scheduleCheck(Context context, int intervalSeconds) {
		if(intervalSeconds <= 0){
			cancelScheduledCheck(context);
			return;
		}else{
			int effectiveInterval = intervalSeconds;
			// Short intervals are raised, so a request for 5 seconds waits 10000 ms.
			if(effectiveInterval < 10){
				effectiveInterval = 10;
			}
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(KeyCodec.decode(""));
			PendingIntent pendingIntent = createRecoverIntent(context);
			// set replaces any alarm for an equal PendingIntent, so only one check is ever
			// pending.
			alarmManager.set(
					AlarmManager.RTC_WAKEUP, 
					System.currentTimeMillis() + effectiveInterval * 1000, 
					pendingIntent);
		}
	}
	public static void writeFilterStatus(OutputStream out)
			throws IOException {
		HttpFilterRegistry.getInstance().writeTo(out);
	}
	/**
	 * cancelScheduledCheck rebuilds this same intent, and because PendingIntent matching ignores
	 * extras, the cancel finds the alarm.
	 */
	private static PendingIntent createRecoverIntent(Context context) {
		Intent intent = new Intent(context, RecoverManager.class);
		intent.putExtra(KeyCodec.decode(""), true);
		return ServiceLauncher.getServicePendingIntent(context, intent);
	}
	/**
	 * Blocks until the task finishes. Interruption, or an exception inside the task, yields
	 * STOPPED.
	 */
	public static FilteringServersState checkFilteringServers() {
		Callable<FilteringServersState> callable = new Callable<FilteringServersState>() {
			@Override
			@SuppressWarnings("resource")
			public FilteringServersState call() {
				if(!LicenseChecker.getInstance().isFiltering()){
					return FilteringServersState.VPN_NOT_RUNNING;
				}
				
				int port80 = LicenseChecker.getInstance().getService().getForwardPort80Destination();
		    	int port443 = LicenseChecker.getInstance().getService().getForwardPort443Destination();
				int fd = LicenseChecker.getInstance().getService().getFd();
				
				boolean httpsFiltering = AppSettings.getInstance().isTlsEnabled() && ActivationManager.getInstance().isActivated();
				
		    	// A port of -1, on 80 or on 443 when HTTPS filtering is on, means STOPPED without
		    	// calling native code.
		    	if(port80 == -1 || httpsFiltering && port443 == -1){
		    		return FilteringServersState.STOPPED;
		    	}
		    	
		    	ByteArrayOutputStream okStream = new ByteArrayOutputStream();
				try {
					okStream.write("".getBytes());
					okStream.write("".getBytes());
					okStream.write("".getBytes());
					okStream.write("".getBytes());
					// The payload ends with CRLF CRLF, the blank line that closes an HTTP header
					// block.
					okStream.write("\r\n\r\n".getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				final byte[] okFilters = okStream.toByteArray();
		    	
		    	// Filtering is checked again because it may have stopped while the ports were
		    	// being read.
		    	if(LicenseChecker.getInstance().isFiltering()){
		    		long res = ((JallalorVpnService)LicenseChecker.getInstance().getService()).jni_filtering_test(fd, "", port443, port80, "", httpsFiltering, okFilters, okFilters.length);
		    		return decodeStatus(res);
		    	}else{
		    		return FilteringServersState.VPN_NOT_RUNNING;
		    	}
			}
		};
		Future<FilteringServersState> submit = ExecutorHub.getExecutor().submit(callable);
		try {
			return submit.get();
		} catch (InterruptedException | ExecutionException e) {
			return FilteringServersState.STOPPED;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceLauncher.stop(this);
	}
	private static void cancelScheduledCheck(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(KeyCodec.decode(""));
		PendingIntent pendingIntent = createRecoverIntent(context);
		alarmManager.cancel(pendingIntent);
	}
	private static final int MAX_IDLE_SECONDS = 60;
	private static class CheckInternet implements Callable<Object>{

		@Override
		public Boolean call() {
			return InternetChecker.hasInternet();
		}
		
	}
	/**
	 * checkFilteringServers submits its own task to ExecutorHub.getExecutor() and waits for it.
	 */
	private static class CheckInnerServers implements Callable<Object> {
		@Override
		public FilteringServersState call() {
			return checkFilteringServers();
		}
	}
}
