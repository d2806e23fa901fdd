/*
 * Reacts to network broadcasts. Wi-Fi state changes go to HotspotStateTracker and other intents go
 * to the connectivity handler. Then, if WatchdogService is running and not idle, the hotspot state
 * is refreshed and the service is launched again with action 3. Static helpers detect tethering
 * either through the hidden Wi-Fi access point query or by finding an up interface named rndis
 * that has an address.
 */
package com.jallalor.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jallalor.logic.network.HotspotStateTracker;
import com.jallalor.logic.service.WatchdogService;
import com.jallalor.logic.utils.DnsServerList;
import com.jallalor.logic.utils.ServiceLauncher;
import com.jallalor.logic.utils.process.ProcessChecker;
import com.jallalor.config.ActivationManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkStateReceiver extends BroadcastReceiver {

	private final static Logger logger= LoggerFactory.getLogger(NetworkStateReceiver.class);

	private static final String ACTION_WIFI_AP_STATE = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	private void onNetworkStateChanged(Context context){
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			handleWifiStateChange(intent);
		} else {
			handleConnectivityChange(context, intent);
		}
		// Runs for every intent, after the handler that matches its action.
		restartWatchdogService(context);
	}

	private static void onNetworkInfoChanged(Context context, NetworkInfo networkInfo){
	}

	/**
	 * Either a Wi-Fi hotspot or an rndis interface with an IPv4 address counts as tethering.
	 */
	private boolean isTetheringActive(Context context){
		if (isWifiApEnabled(context))
			return true;
		if (hasRndisAddress())
			return true;
		return false;
	}

	public static boolean isWifiApEnabled(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			// The method is looked up by reflection, and any of the three reflection failures is
			// printed and treated as disabled.
			Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(manager);
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasRndisAddress(){
		// An empty string from getRndisAddress means no address, so a failed scan also reads as no
		// tethering.
		return StringUtils.isNotEmpty(getRndisAddress(true));
	}

	private static String getRndisAddress(boolean ipv4){
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Matches display names that start with rndis in any case, and only interfaces
				// that are up.
				if (StringUtils.startsWithIgnoreCase(intf.getDisplayName(), "rndis"))
				if (intf.isUp()){
					for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
						String addr2=addr.getHostAddress().toUpperCase();
						boolean isIpv4 = addr instanceof Inet4Address;
						// Returns the first address of the requested family from the first
						// matching interface, skipping addresses of the other family.
						if(ipv4){
							if(isIpv4 == false)
								continue;
							return addr2;
						}
						else{
							if(isIpv4)
								continue;
							// IPv6 text comes back uppercased without its scope, for example
							// fe80::1%rndis0 becomes FE80::1.
							int delim = addr2.indexOf('%'); // drop ipv6 scope id suffix
							return delim<0 ? addr2 : addr2.substring(0, delim);
						}
					}
				}
			}
		} catch (Exception ignored) {} // ignore errors
		return StringUtils.EMPTY;
	}


	private void handleWifiStateChange(Intent intent){
		// Missing extras default to WIFI_STATE_UNKNOWN.
		HotspotStateTracker.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN), intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
	}

	private void handleConnectivityChange(Context context, Intent intent){
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NetworkInfo networkInfo = DnsServerList.getActiveNetworkInfo(context);
			if (networkInfo != null) {
				networkInfo.isConnectedOrConnecting();
			}
		}
	}

	/**
	 * Exits the process when WatchdogService is not running and activation is missing, or when it
	 * is running, not paused, has status 6, is not activated, and ProcessChecker reports the app
	 * is not running.
	 */
	private void enforceAppIntegrity(Context context){
		if (!WatchdogService.isRunning()) {
			boolean isActivated= ActivationManager.getInstance().isActivated();
			if(!isActivated)
				System.exit(0);
		}
		else{
			boolean b = WatchdogService.getInstance().isPausedSetting();
			int a = WatchdogService.getInstance().getStatus();
			if ((!b) && (a == 6) && (!ActivationManager.getInstance().isActivated()) && (!ProcessChecker.isAppRunning(context))) {
				System.exit(0);
			}
		}
	}

	private void restartWatchdogService(Context context){
		if(WatchdogService.isRunning()){
			// Skipped while the service is idle, so network changes do not restart an idle
			// service.
			if(WatchdogService.getInstance().getStatus() != WatchdogService.STATE_IDLE){
				HotspotStateTracker.refresh();
				Intent intent=new Intent(context, WatchdogService.class);
				intent.putExtra(WatchdogService.EXTRA_ACTION, 3);
				ServiceLauncher.launch(context, intent);
			}
		}
	}

}
