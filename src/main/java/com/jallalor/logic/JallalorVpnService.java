/*
 * Runs the app's VPN as an Android VpnService. onCreate opens a native context with jni_i, starts
 * command, stats and packet HandlerThreads, registers receivers and network callbacks, and
 * schedules two repeating alarms that restart this service with an action. onStartCommand puts the
 * service in the foreground, takes the shared wake lock, resolves a Command from the intent and
 * hands it to commandHandler. Tunnels are built through VpnBuilder, established with retries and
 * served by jni_r on vpnThread until jni_stp stops it, while counters and log entries go to the
 * stats handler. onDestroy undoes the registrations and stops the loop and tunnel before jni_d
 * frees the native context.
 */
package com.jallalor.logic;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jallalor.ApplicationEx;
import com.jallalor.MainActivity;
import com.jallalor.R;
import com.jallalor.config.ActivationManager;
import com.jallalor.db.LogDatabase;
import com.jallalor.design.activities.ActivityBoot;
import com.jallalor.logic.domains.DomainEntry;
import com.jallalor.logic.domains.DomainStore;
import com.jallalor.logic.filters.FilterEngine;
import com.jallalor.logic.filters.DnsFilterHelper;
import com.jallalor.logic.filters.html.HtmlCharsetResolver;
import com.jallalor.logic.monitor.UidAccessRules;
import com.jallalor.logic.monitor.VpnChecker;
import com.jallalor.logic.network.DNSInfo;
import com.jallalor.logic.network.HotspotStateTracker;
import com.jallalor.logic.network.NetStats;
import com.jallalor.logic.network.Packet;
import com.jallalor.logic.network.PacketHandler;
import com.jallalor.logic.network.RedirectInfo;
import com.jallalor.logic.proxy.filter.proxy.ProxyServer;
import com.jallalor.logic.receivers.NotificatorActionsReceiver;
import com.jallalor.logic.receivers.ScreenStateReceiver;
import com.jallalor.logic.service.FilteringServersState;
import com.jallalor.logic.utils.DnsConfig;
import com.jallalor.logic.utils.NativeUtil;
import com.jallalor.logic.utils.ExecutorHub;
import com.jallalor.logic.utils.KeyCodec;
import com.jallalor.logic.utils.NetworkUtils;
import com.jallalor.logic.utils.RouteCalculator;
import com.jallalor.logic.utils.Route;
import com.jallalor.logic.utils.Charsets;
import com.jallalor.logic.utils.AppFilterUtils;
import com.jallalor.logic.utils.ServiceLauncher;
import com.jallalor.logic.utils.net.IpRangeUtils;
import com.jallalor.logic.utils.net.Ipv6Support;
import com.jallalor.model.ItemAppWL;
import com.jallalor.settings.AppSettings;
import com.jallalor.notificator.NotificatorSetup;
import com.jallalor.notificator.RestrictedInetAccessMonitor;
import com.jallalor.notificator.PushNotificator;
import com.jallalor.notificator.ServiceNotificator;
import com.jallalor.stats.EventHandler;
import com.jallalor.stats.FileSizeFormat;
import com.ralverex.notificationcheckerlibrary.PushChecker;
import com.ralverex.notificationcheckerlibrary.remote.CheckerConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JallalorVpnService extends VpnService implements SharedPreferences.OnSharedPreferenceChangeListener, LogDatabaseCallback, IVpnLogicRunnable {

	/**
	 * Several constants share a value: WAITING_NOTIFICATION_ID, FOREGROUND_WAITING_ID and
	 * WAITING_STATE are all 2, and 3 and 4 are reused the same way. Changing one does not change
	 * the others. ENFORCING_NOTIFICATION_ID and FOREGROUND_ENFORCING_ID must stay equal, because
	 * that is what lets showEnforcingNotification replace the foreground notification in place.
	 */
	private static final int FORWARD_FLAG = 2;
	private static final int WAITING_NOTIFICATION_ID = 2;
	private static final int SPARE_NOTIFICATION_ID = 4;
	public static final int FOREGROUND_WAITING_ID = 2;
	private static final int ENFORCING_NOTIFICATION_ID = 1;
	/**
	 * 6 × 60000 = 360000 ms. shouldShowDohNotice requires more than this much time to have passed
	 * since the first check time.
	 */
	public static final int SIX_MINUTES_MS = 6 * 60000;
	/**
	 * Bound for the 16-bit half of hashPackageName. Values above it are reduced modulo 65536.
	 */
	public static final int UINT16_MAX = 65535;
	public static final int REVOKED_NOTIFICATION_ID = 3;
	private static final int CANCELLED_NOTIFICATION_ID = 4;
	public static final int FOREGROUND_ENFORCING_ID = 1;
	private static final int WAITING_STATE = 2;
	/**
	 * Static, so the throttle in dnsBlockedStats spans service instances in one process. Zero
	 * means no stats notification has been shown yet, which makes the next blocked domain notify
	 * at once.
	 */
	private static long lastStatsNotifyTime;
	private static final int ZERO = 0;
	public static final int ENABLED_STATE = 1;
	private static final int ERROR_NOTIFICATION_ID = 5;
	public static final int ONE_MINUTE_MS = 60000;
	/**
	 * 2^32 − 1 = 4294967295, the bound for the 32-bit half of hashPackageName. Results above it
	 * are reduced modulo 2^32.
	 */
	public static final long UINT32_MAX = (1L << 32) - 1L;
	public static final int WAITING_FOREGROUND_STATE = 2;
	private static final int REVOKED_STATE = 3;
	/**
	 * Prefix lengths passed to addAddress and addRoute: 32 gives a single IPv4 host, 128 a single
	 * IPv6 host and 64 an IPv6 /64 subnet.
	 */
	private static final int IPV4_PREFIX_LENGTH = 32;
	private static final int RETRY_STATE = 3;
	/**
	 * Passed as the last argument of jni_r in runVpnLoop.
	 */
	private static final int PERSIST_RULES = 3;
	private static final int ERROR_STATE = 5;
	private static final int IPV6_HOST_PREFIX_LENGTH = 128;
	/**
	 * Pause in checkFilteringState before it re-queries the server state after a stopped or
	 * missing result.
	 */
	private static final int RETRY_DELAY_MS = 200;
	/**
	 * Returned by getDisplayState when at least one display is not off. Otherwise 0 is returned;
	 * the value goes to jni_i.
	 */
	private static final int DISPLAY_ON = 1;
	public static final int STOPPED_STATE = 4;
	private static final int IPV6_PREFIX_LENGTH = 64;
	private static final int MAX_DELAY_SECONDS = 60;
	public static final int REVOKED_NOTIFICATION_STATE = 3;

	/**
	 * onDestroy removes pending handler messages by each constant's ordinal, so reordering these
	 * constants changes the message codes used with commandHandler.
	 */
	public enum Command {
		run, start, reload, stop, applicationupdate, pushchecker, watchdog
	}

	/**
	 * isRunning reports true only in enforcing, and onStartCommand uses it to pick the enforcing
	 * or the waiting foreground notification.
	 */
	public enum State {
		none, enforcing
	}

	/**
	 * ENFORCE builds the plain enforcing notification. STATS adds the blocked count and saved size
	 * text.
	 */
	enum EnforcingNotificationType {
		ENFORCE, STATS
	}

	/**
	 * Keys for intent extras, actions and preferences, plus the wake lock tag suffix. Each is
	 * produced once at class load by a decode helper.
	 */
	public static final String EXTRA_COMMAND = KeyCodec.decode("");
	private static final String WAKE_LOCK_SUFFIX = HtmlCharsetResolver.decode((Object) "");
	public static final String EXTRA_REASON = KeyCodec.decode("");
	public static final String EXTRA_INTERACTIVE = HtmlCharsetResolver.decode((Object) "");
	public static final String ACTION_APPLICATION_UPDATE = KeyCodec.decode("");
	public static final String ACTION_PUSH_CHECKER = HtmlCharsetResolver.decode((Object) "");
	public static final String ACTION_WATCHDOG = KeyCodec.decode("");
	public static final String ACTION_STATE_CHANGED = HtmlCharsetResolver.decode((Object) "");
	private static final String PREF_FILTER = KeyCodec.decode("");
	private static final String PREF_LOCKDOWN = HtmlCharsetResolver.decode((Object) "");
	private static final String PREF_ENABLED = KeyCodec.decode("");
	private static final String PREF_SCREEN_ON = HtmlCharsetResolver.decode((Object) "");
	private static final String PREF_WHITELIST_WIFI = KeyCodec.decode("");
	private static final String PREF_WHITELIST_OTHER = HtmlCharsetResolver.decode((Object) "");
	private static final String PREF_USE_METERED = KeyCodec.decode("");
	private static final String PREF_IP6 = HtmlCharsetResolver.decode((Object) "");
	public static final String EXTRA_STATE = KeyCodec.decode("");
	public static final String EXTRA_SECOND_VPN = HtmlCharsetResolver.decode((Object) "");
	public static final String ACTION_QUEUE_CHANGED = KeyCodec.decode("");
	static final Logger LOG = LoggerFactory.getLogger(JallalorVpnService.class);
	/**
	 * Created lazily by getWakeLock and shared across the process. It is reference counted, so
	 * each acquire in onStartCommand adds one hold, and releaseWakeLock drops every hold.
	 */
	private static volatile PowerManager.WakeLock wakeLock = null;
	static int forwardPort443Index = 0;
	static int forwardPort80Index = 0;
	/**
	 * Cleared at the end of onDestroy after the tunnel is closed and the native context is freed.
	 */
	static volatile boolean serviceRunningFlag = false;
	static final Object LOCK = new Object();
	/**
	 * Minimum gap of 15 × 1000 = 15000 ms between two stats notifications from dnsBlockedStats.
	 */
	private static long notifyPeriodMs = 15 * 1000;
	/**
	 * Static count of the failures detected by checkFilteringState in this process. It is passed
	 * to showFailure so the notification can carry the running total.
	 */
	private static int failureCount = 0;
	/**
	 * Receives DNSInfo objects from dnsResolved on its own background looper.
	 */
	private volatile PacketHandler packetHandler;
	ProxyServer proxyServer;
	/**
	 * Created in onCreate on commandLooper. onStartCommand uses it for every intent, and onDestroy
	 * clears its queued messages.
	 */
	volatile CommandHandler commandHandler;
	private volatile Looper statsLooper;
	private volatile Looper packetLooper;
	/**
	 * Receives blocked-domain, network-stats and log-entry messages on the stats looper.
	 */
	private volatile EventHandler statsHandler;
	FilterEngine filterEngine;
	private volatile Looper commandLooper;
	/**
	 * Each registration flag records whether its receiver or listener was registered, so onDestroy
	 * unregisters only those that were.
	 */
	private boolean connectivityReceiverRegistered = false;
	private boolean screenOnReceiverRegistered = false;
	private boolean phoneReceiverRegistered = false;
	private boolean phoneListenerRegistered = false;
	/**
	 * Set only by registerNetworkCallbackM. While non-null it holds the validated-network callback
	 * that onDestroy must unregister.
	 */
	private Object networkCallbackObj = null;
	PhoneStateListener phoneStateListener = null;
	State state = State.none;
	boolean shouldCheckTimeFlag = true;
	/**
	 * Both fields are rewritten by every filterRules call, from Util.isFilteringEnabled and from
	 * the metered decision.
	 */
	private boolean filteringEnabled = false;
	private boolean meteredNetwork = true;
	/**
	 * Read by filterRules: a rule blocked on the current network is still kept when this is true
	 * and the rule allows screen-on use.
	 */
	private boolean appStateOverride = false;
	/**
	 * Context returned by jni_i in onCreate. It is passed to jni_st, jni_r, jni_stp, jni_c and
	 * jni_s, and is released by jni_d in onDestroy.
	 */
	private long nativeHandle = 0;
	/**
	 * Non-null while runVpnLoop is inside jni_r. startVpnThread checks it to avoid a second loop,
	 * and stopVpnThread joins it.
	 */
	private Thread vpnThread = null;
	VpnBuilder vpnBuilder = null;
	ParcelFileDescriptor vpnInterface = null;
	boolean reloadPending = false;
	private long lastReloadTime = 0;
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
	private ExecutorService executor = ExecutorHub.newExecutor();

	private BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver(this);

	private BroadcastReceiver screenOnReceiver = new IdleModeReceiver(this);

	private BroadcastReceiver packageReceiver = new LegacyConnectivityReceiver(this);

	ConnectivityManager.NetworkCallback networkCallback = new NetworkChangeCallback(this);

	private PhoneStateListener callStateListener = new DataConnectionListener(this);
	BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);
	private boolean packageChangeReceiverRegistered = false;
	private boolean screenStateReceiverRegistered = false;
	private boolean filterReceiverRegistered = false;
	/**
	 * Local ports that redirectFor puts into RedirectInfo for ports 80 and 443. They stay −1 until
	 * assigned.
	 */
	int forwardPort80 = -1;
	int forwardPort443 = -1;
	/**
	 * Together with recentDomains, this keeps at most the six most recent distinct blocked
	 * domains, used by dnsBlockedStats to avoid counting repeats.
	 */
	private int maxRecent = 6;
	private CopyOnWriteArrayList<String> recentDomains = new CopyOnWriteArrayList<String>();
	private BroadcastReceiver filterReceiver = new FilterChangeReceiver(this);
	private BroadcastReceiver packageChangeReceiver = new PackageChangeReceiver(this);
	private Map<Long, Map<InetAddress, Boolean>> uidAddressMap = new HashMap<Long, Map<InetAddress, Boolean>>();

	/**
	 * Returns false when push notifications are not allowed or the notice was already recorded
	 * today. Otherwise it is true when no first check time is stored (0), or when more than six
	 * minutes have passed since it. Example: first check at T and now T + 300000 ms gives 300000 >
	 * 360000, which is false.
	 */
	public boolean shouldShowDohNotice() {
		long appCheckTime = AppSettings.getInstance().getFirstCheckTime();
		long checkTime = AppSettings.getInstance().getDohNotifyTime();
		if (!PushNotificator.isAllowed() || DateUtils.isToday(checkTime)) {
			return false;
		}
		if (appCheckTime != 0) {
			return System.currentTimeMillis() - appCheckTime > SIX_MINUTES_MS;
		} else {
			return true;
		}
	}

	/**
	 * Returns at once when DNS filtering is disabled, before any native call is made.
	 */
	final void checkNetworkState() {
		if (!ActivationManager.getInstance().isDnsFilteringEnabled()) {
			return;
		}

		try {
			// The native result is split into its tens digit and units digit. A result of 11 gives
			// d = 1 and w = 1, which meets the first condition; 21 gives d = 2 and does not. The
			// notice is also shown when the proxy reports encrypted DNS.
			int dw = jni_dot(ONE_MINUTE_MS);
			int d = dw / 10;
			int w = dw % 10;
			if (isRunning() && ActivationManager.getInstance().isDnsFilteringEnabled()
					&& ((d == 1 && w == 1) || (proxyServer != null && proxyServer.hasEncryptedDns()))
					&& shouldShowDohNotice()) {
				// The time is saved before the notification is shown, so the DateUtils.isToday
				// check in shouldShowDohNotice suppresses further notices for the rest of the day.
				// Any exception here is swallowed.
				AppSettings.getInstance().setDohNotifyTime(System.currentTimeMillis());
				showDohNotification();
			}
		} catch (Exception ignored) {
		}
	}

	private void notifyStatsLoop(long ctx) {
		jni_s(ctx);
	}

	/**
	 * Synchronized so concurrent first calls create one lock. The tag is the app name followed by
	 * a fixed suffix. Because the lock is reference counted, every acquire needs a matching
	 * release or a call to releaseWakeLock.
	 */
	static synchronized PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(KeyCodec.decode(""));
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, new StringBuilder().insert(0, context.getString(R.string.app_name))
					.append(HtmlCharsetResolver.decode((Object) "")).toString());
			wakeLock.setReferenceCounted(true);
		}
		return wakeLock;
	}

	ParcelFileDescriptor establishTunnel(VpnBuilder builder) throws SecurityException {
		int n;
		try {
			// Up to ten attempts. The result can still be null after all of them, and callers must
			// handle that.
			n = 10;
			ParcelFileDescriptor fd = null;
			while (n > 0) {
				try {
					fd = builder.establish();
					if (fd != null) {
						break;
					}

					// A null descriptor is turned into an exception after a 60 ms pause, so the
					// catch below counts it as a failed attempt. Exceptions from establish itself
					// use up an attempt without the pause.
					Thread.sleep(60);
					throw new IOException(HtmlCharsetResolver.decode((Object) ""));
				} catch (Exception ignored) {
					n--;
				}
			}

			// On Android 6.0 and later the current active network is declared as the tunnel's
			// underlying network. This step runs even when fd is null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(KeyCodec.decode(""));
				Network network = cm == null ? null : cm.getActiveNetwork();
				if (network != null) {
					setUnderlyingNetworks(new Network[] { network });
				}
			}

			return fd;
		} catch (SecurityException e) {
			throw e;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Releases until isHeld is false, which drops every hold taken by repeated onStartCommand
	 * calls. It then clears the field so the next getWakeLock builds a fresh lock.
	 */
	private static synchronized void releaseWakeLock(Context context) {
		if (wakeLock != null) {
			while (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	/**
	 * Does nothing while a loop thread exists. jni_st is called on the caller's thread before the
	 * loop thread starts.
	 */
	void startVpnThread(ParcelFileDescriptor vpn) {
		if (vpnThread == null) {
			jni_st(nativeHandle);
			vpnThread = new Thread(() -> JallalorVpnService.this.runVpnLoop(vpn));
			vpnThread.start();
		}
	}

	/**
	 * Blocks in jni_r with the tunnel descriptor, the activation seed, packet logging on and
	 * PERSIST_RULES. When jni_r returns, vpnThread is cleared so startVpnThread can start a new
	 * loop.
	 */
	private void runVpnLoop(ParcelFileDescriptor vpn) {
		long seed = ActivationManager.getInstance().getRandomSeed();
		jni_r(nativeHandle, vpn.getFd(), seed, true, PERSIST_RULES);
		vpnThread = null;
	}

	/**
	 * jni_stp is issued first so that join can finish. Interrupts are swallowed and join is
	 * retried, so the method does not return before the loop thread ends. With no loop thread it
	 * does nothing, and jni_c is not called either.
	 */
	void stopVpnThread(ParcelFileDescriptor vpn, boolean closeTunnel) {
		Thread thread = vpnThread;
		if (thread != null) {
			jni_stp(nativeHandle);
			while (thread != null) {
				try {
					thread.join();
					break;
				} catch (InterruptedException ignored) {
				}
			}

			vpnThread = null;

			if (closeTunnel) {
				jni_c(nativeHandle);
			}
		}
	}

	/**
	 * Any IOException from close is ignored, so the caller continues its shutdown.
	 */
	void closePfd(ParcelFileDescriptor vpn) {
		try {
			vpn.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Order of assembly: excluded apps, the IPv4 address and routes, optional IPv6, DNS servers,
	 * the MTU reported by native code, and a configure intent that opens MainActivity.
	 */
	final VpnBuilder buildVpnBuilder() {
		VpnBuilder builder = new VpnBuilder(this);
		builder.setSession(getString(R.string.app_name));
		addDisallowedApps(builder);
		configureRoutes(builder);
		configureIpv6(builder);
		addDnsServers(builder);
		builder.setMtu(jni_g_mt());
		builder.setConfigureIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT));
		return builder;
	}

	/**
	 * Dismissible error notification with fixed id 5, so a newer error replaces an older one, and
	 * cancelNotifications clears it. The message appears both in the expanded text and as the
	 * summary.
	 */
	void showErrorNotification(String message) {
		PendingIntent pending = PendingIntent.getActivity(JallalorVpnService.this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorOff, typedValue, true);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, HtmlCharsetResolver.decode((Object) ""));
		notificationBuilder.setSmallIcon(R.drawable.ic_error_icon).setContentTitle(getString(R.string.app_name))
				.setContentText(getString((R.string.msg_error), message)).setContentIntent(pending).setColor(typedValue.data)
				.setOngoing(false).setAutoCancel(true);

		// Category and secret lock-screen visibility only exist from Android 5.0 on, so older
		// versions get neither.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setCategory(KeyCodec.decode("")).setVisibility(Notification.VISIBILITY_SECRET);
		}

		NotificationCompat.BigTextStyle bigTextStyleNotification = new NotificationCompat.BigTextStyle(notificationBuilder);
		bigTextStyleNotification.bigText(getString((R.string.msg_error), message));
		bigTextStyleNotification.setSummaryText(message);
		NotificationManagerCompat.from(JallalorVpnService.this).notify(ERROR_NOTIFICATION_ID, bigTextStyleNotification.build());
	}

	@Override
	public void onDestroy() {
		// The loopers stop first so no further command or stats work starts during teardown.
		// Pending command messages are then removed by ordinal.
		commandLooper.quit();
		statsLooper.quit();
		ServiceNotificator.getInstance().release();
		for (Command m : Command.values()) {
			commandHandler.removeMessages(m.ordinal());
		}
		releaseWakeLock(JallalorVpnService.this);
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(HtmlCharsetResolver.decode((Object) ""))).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}

		// Each receiver is unregistered only if its flag shows it was registered, because
		// unregistering an unknown receiver throws IllegalArgumentException. networkCallback,
		// which onCreate always registers, is always unregistered just below.
		if (connectivityReceiverRegistered) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiverRegistered = false;
		}

		if (screenOnReceiverRegistered) {
			unregisterReceiver(screenOnReceiver);
			screenOnReceiverRegistered = false;
		}

		if (packageChangeReceiverRegistered) {
			unregisterReceiver(packageChangeReceiver);
			packageChangeReceiverRegistered = false;
		}

		if (networkCallbackObj != null) {
			unregisterNetworkCallbackU();
			networkCallbackObj = null;
		}

		if (phoneReceiverRegistered) {
			unregisterReceiver(packageReceiver);
			phoneReceiverRegistered = false;
		}

		if (screenStateReceiverRegistered) {
			unregisterReceiver(screenStateReceiver);
			screenStateReceiverRegistered = false;
		}

		if (filterReceiverRegistered) {
			unregisterReceiver(filterReceiver);
			filterReceiverRegistered = false;
		}

		((ConnectivityManager) getSystemService(KeyCodec.decode(""))).unregisterNetworkCallback(networkCallback);

		if (phoneListenerRegistered) {
			((TelephonyManager) getSystemService(HtmlCharsetResolver.decode((Object) ""))).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			phoneListenerRegistered = false;
		}

		// The loop thread is stopped and the tunnel closed before jni_d, so nothing uses
		// nativeHandle after the native context is released. Failures here do not stop the rest of
		// the teardown.
		try {
			if (vpnInterface != null) {
				stopVpnThread(vpnInterface, true);
				closePfd(vpnInterface);
				vpnInterface = null;
			}
		} catch (Throwable ignored) {
		}

		jni_d(nativeHandle);
		// Announces STOPPED_STATE to listeners of the state-changed broadcast, and only then
		// clears serviceRunningFlag.
		Intent intent = new Intent(HtmlCharsetResolver.decode((Object) ""));
		intent.putExtra(KeyCodec.decode(""), STOPPED_STATE);
		sendBroadcast(intent);
		serviceRunningFlag = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		// startForeground comes first because every sender uses startForegroundService, which on
		// Android 8.0 and later requires the service to enter the foreground promptly.
		if (state == State.enforcing) {
			startForeground(FOREGROUND_ENFORCING_ID, buildEnforcingNotification("", "", EnforcingNotificationType.ENFORCE));
		} else {
			startForeground(FOREGROUND_WAITING_ID, buildWaitingNotification());
		}

		NativeUtil.handleIntent(paramIntent);
		// One wake lock hold is taken per start command. releaseWakeLock in onDestroy drops them
		// all.
		getWakeLock(this).acquire();
		boolean isActivated = AppSettings.getInstance().isProtectionEnabled();

		// A null intent arrives when the system restarts this START_STICKY service. It is replaced
		// by a start or stop command chosen from the saved protection setting, which onRevoke sets
		// to false.
		if (paramIntent == null) {
			paramIntent = new Intent(this, JallalorVpnService.class);
			paramIntent.putExtra(KeyCodec.decode(""), isActivated ? Command.start : Command.stop);
		}

		// Each alarm or update action is mapped to its Command extra, so commandHandler only has
		// to read the extra.
		if (HtmlCharsetResolver.decode((Object) "").equals(paramIntent.getAction())) {
			paramIntent.putExtra(KeyCodec.decode(""), Command.applicationupdate);
		}

		if (HtmlCharsetResolver.decode((Object) "").equals(paramIntent.getAction())) {
			paramIntent.putExtra(KeyCodec.decode(""), Command.pushchecker);
		}

		if (HtmlCharsetResolver.decode((Object) "").equals(paramIntent.getAction())) {
			paramIntent.putExtra(KeyCodec.decode(""), Command.watchdog);
		}

		Command command = (Command) paramIntent.getSerializableExtra(HtmlCharsetResolver.decode((Object) ""));

		// An intent without a command falls back to start or stop, by the same rule as a null
		// intent. The local command stays as read, so the log shows the value that arrived.
		if (command == null) {
			paramIntent.putExtra(KeyCodec.decode(""), isActivated ? Command.start : Command.stop);
		}

		String packageName = paramIntent.getStringExtra(HtmlCharsetResolver.decode((Object) ""));
		// Logs the intent, command, reason, whether a tunnel exists and the Android user id, which
		// is the uid divided by 100000.
		LOG.info(new StringBuilder().insert(0, KeyCodec.decode("")).append(paramIntent).append(HtmlCharsetResolver.decode((Object) "")).append(command).append(KeyCodec.decode(""))
				.append(packageName).append(HtmlCharsetResolver.decode((Object) "")).append(vpnInterface != null).append(KeyCodec.decode(""))
				.append(Process.myUid() / 100000).toString());
		commandHandler.handleCommand(paramIntent);
		// START_STICKY asks the system to recreate the service after it is killed, which is the
		// null-intent case handled above.
		return Service.START_STICKY;
	}

	/**
	 * Dismissible notification with fixed id 3 telling the user the VPN permission was revoked.
	 * cancelNotifications clears it.
	 */
	private void showRevokedNotification() {
		PendingIntent pending = PendingIntent.getActivity(JallalorVpnService.this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorOff, typedValue, true);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, HtmlCharsetResolver.decode((Object) ""));
		notificationBuilder.setSmallIcon(R.drawable.ic_error_icon).setContentTitle(getString(R.string.app_name))
				.setContentText(getString((R.string.msg_revoked))).setContentIntent(pending).setColor(typedValue.data)
				.setOngoing(false).setAutoCancel(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setCategory(KeyCodec.decode("")).setVisibility(Notification.VISIBILITY_SECRET);
		}

		NotificationCompat.BigTextStyle bigTextStyleNotification = new NotificationCompat.BigTextStyle(notificationBuilder);
		bigTextStyleNotification.bigText(getString((R.string.msg_revoked)));
		NotificationManagerCompat.from(JallalorVpnService.this).notify(REVOKED_NOTIFICATION_ID, bigTextStyleNotification.build());
	}

	/**
	 * Tapping the body does the same as the Settings action. Both actions are broadcasts to
	 * NotificatorActionsReceiver with different actions. The fixed id 806 means a repeat notice
	 * replaces the earlier one.
	 */
	public void showDohNotification() {
		String message = getString(R.string.dohdot_message);
		Intent actionClickIntent = new Intent(JallalorVpnService.this, NotificatorActionsReceiver.class);
		actionClickIntent.setAction(KeyCodec.decode(""));
		PendingIntent readMorePendingIntent = PendingIntent.getBroadcast(JallalorVpnService.this, ZERO, actionClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent declineIntent = new Intent(JallalorVpnService.this, NotificatorActionsReceiver.class);
		declineIntent.setAction(HtmlCharsetResolver.decode((Object) ""));
		PendingIntent declinePendingIntent = PendingIntent.getBroadcast(JallalorVpnService.this, ZERO, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorOff, typedValue, true);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, KeyCodec.decode(""));
		notificationBuilder.setSmallIcon(R.drawable.ic_error_icon).setContentTitle(getString(R.string.warning)).setContentText(message)
				.setContentIntent(readMorePendingIntent)
				.addAction(R.drawable.ic_vector_icon_readmore, getString(R.string.settings), readMorePendingIntent)
				.addAction(R.drawable.ic_vector_icon_x, getString(R.string.later), declinePendingIntent).setColor(typedValue.data)
				.setOngoing(false).setAutoCancel(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setCategory(HtmlCharsetResolver.decode((Object) "")).setVisibility(Notification.VISIBILITY_SECRET);
		}

		NotificationCompat.BigTextStyle bigTextStyleNotification = new NotificationCompat.BigTextStyle(notificationBuilder);
		bigTextStyleNotification.bigText(message);
		bigTextStyleNotification.setSummaryText(getString(R.string.dohdot_private_dns));
		NotificationManagerCompat.from(JallalorVpnService.this).notify(806, bigTextStyleNotification.build());
	}

	@Override
	public void onCreate() {
		NotificatorSetup.init();
		// The native context is created before super.onCreate, from the launcher's start threshold
		// and the current display state.
		nativeHandle = jni_i(ServiceLauncher.getStartThreshold(), getDisplayState());

		super.onCreate();
		// The command thread runs at foreground priority so commands are not delayed behind the
		// background stats and packet threads.
		HandlerThread commandThread = new HandlerThread(new StringBuilder()
				.insert(0, getString(R.string.app_name)).append(KeyCodec.decode("")).toString(), Process.THREAD_PRIORITY_FOREGROUND);
		commandThread.start();
		commandLooper = commandThread.getLooper();
		commandHandler = new CommandHandler(this, commandLooper);
		RedirectInfo r = new RedirectInfo();
		r.rport = 100;
		r.raddr = HtmlCharsetResolver.decode((Object) "");
		Packet packet = new Packet();
		packet.allowed = true;
		packet.daddr = KeyCodec.decode("");
		packet.data = HtmlCharsetResolver.decode((Object) "");
		packet.dport = 1000;
		packet.flags = KeyCodec.decode("");
		packet.protocol = 1;
		packet.saddr = HtmlCharsetResolver.decode((Object) "");
		packet.sport = 1000;
		packet.time = System.currentTimeMillis();
		packet.uid = 1;
		packet.version = 20;
		HandlerThread statsThread = new HandlerThread(KeyCodec.decode(""), Process.THREAD_PRIORITY_BACKGROUND);
		statsThread.start();
		statsLooper = statsThread.getLooper();
		statsHandler = new EventHandler(statsLooper);
		HandlerThread packetThread = new HandlerThread(HtmlCharsetResolver.decode((Object) ""), Process.THREAD_PRIORITY_BACKGROUND);
		packetThread.start();
		packetLooper = packetThread.getLooper();
		packetHandler = new PacketHandler(packetLooper);

		// Registration flags are set right after each registerReceiver so onDestroy can undo
		// exactly what happened, including the API-level guarded registrations.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(KeyCodec.decode(""));
			intentFilter.addAction(HtmlCharsetResolver.decode((Object) ""));
			registerReceiver(connectivityReceiver, intentFilter);
			connectivityReceiverRegistered = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(KeyCodec.decode(""));
			registerReceiver(screenOnReceiver, intentFilter);
			screenOnReceiverRegistered = true;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HtmlCharsetResolver.decode((Object) ""));
		intentFilter.addAction(KeyCodec.decode(""));
		registerReceiver(screenStateReceiver, intentFilter);
		screenStateReceiverRegistered = true;

		IntentFilter filterChanged = new IntentFilter();
		filterChanged.addAction(HtmlCharsetResolver.decode((Object) ""));

		registerReceiver(filterReceiver, filterChanged);
		filterReceiverRegistered = true;

		IntentFilter anotherIntentFilter = new IntentFilter();
		anotherIntentFilter.addAction(KeyCodec.decode(""));
		anotherIntentFilter.addAction(HtmlCharsetResolver.decode((Object) ""));
		anotherIntentFilter.addDataScheme(KeyCodec.decode(""));
		registerReceiver(packageChangeReceiver, anotherIntentFilter);
		packageChangeReceiverRegistered = true;
		RestrictedInetAccessMonitor.updateInetRestriction();

		// On Android 6.0 and later a callback for validated internet networks is tried first. If
		// registering it throws, the phone-state listener is used instead, as on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				registerNetworkCallbackM();
			} catch (Throwable ignored) {
				registerPhoneListener();
			}
		} else {
			registerPhoneListener();
		}

		// This general internet-capability callback is registered on every version and is
		// unregistered unconditionally in onDestroy.
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(KeyCodec.decode(""));
		mgr.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
		Intent testIntent = new Intent(this, JallalorVpnService.class);
		testIntent.setAction(HtmlCharsetResolver.decode((Object) ""));
		PendingIntent testPendingIntent;

		// On Android 8.0 and later the alarm must start the service as a foreground service,
		// because a plain background start is not allowed there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			testPendingIntent = PendingIntent.getForegroundService(this, ZERO, testIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			testPendingIntent = PendingIntent.getService(this, ZERO, testIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		AlarmManager main = (AlarmManager) getSystemService(KeyCodec.decode(""));
		// The first update check runs 15 minutes from now and then repeats every interval-hours ×
		// 60 × 60000 ms, for example 24 h gives 86400000 ms. RTC alarms do not wake the device,
		// and inexact scheduling lets the system batch them.
		main.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 15 * ONE_MINUTE_MS,
				ActivationManager.getUpdateCheckIntervalHours() * 60L * ONE_MINUTE_MS, testPendingIntent);

		Intent intent = new Intent(this, JallalorVpnService.class);
		intent.setAction(HtmlCharsetResolver.decode((Object) ""));
		configurePushChecker();
		PendingIntent alarmIntent;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			alarmIntent = PendingIntent.getForegroundService(this, ZERO, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			alarmIntent = PendingIntent.getService(this, ZERO, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Push checks start after 10 minutes. The interval is cast to int, so it must stay below
		// about 596 hours (2^31 − 1 ms) to remain positive.
		main.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10 * ONE_MINUTE_MS,
				(int) (ActivationManager.getPushCheckIntervalHours() * 60L * ONE_MINUTE_MS), alarmIntent);
	}

	/**
	 * Ongoing, minimum-priority notification for the waiting state. On Android 7.0 and later the
	 * message is the title; before that it sits under the app name.
	 */
	private Notification buildWaitingNotification() {
		PendingIntent pending = PendingIntent.getActivity(JallalorVpnService.this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorPrimary1, typedValue, true);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, KeyCodec.decode(""));
		notificationBuilder.setSmallIcon(R.drawable.vpn_icon).setContentIntent(pending).setColor(typedValue.data).setOngoing(true)
				.setAutoCancel(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			notificationBuilder.setContentTitle(getString(R.string.waiting_msg));
		} else {
			notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.waiting_msg));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setCategory(HtmlCharsetResolver.decode((Object) "")).setVisibility(Notification.VISIBILITY_SECRET)
					.setPriority(NotificationCompat.PRIORITY_MIN);
		}
		return notificationBuilder.build();
	}

	/**
	 * Fallback when the network callback is unavailable: one broadcast plus data-connection-state
	 * changes. TelephonyManager can be null, in which case only the receiver is registered.
	 */
	private void registerPhoneListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HtmlCharsetResolver.decode((Object) ""));
		registerReceiver(packageReceiver, intentFilter);
		phoneReceiverRegistered = true;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(HtmlCharsetResolver.decode((Object) ""));
		if (telephonyManager != null) {
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
			phoneListenerRegistered = true;
		}
	}

	/**
	 * Only called when networkCallbackObj is non-null, so the cast always sees the
	 * ValidatedNetworkCallback stored by registerNetworkCallbackM.
	 */
	private void unregisterNetworkCallbackU() {
		((ConnectivityManager) getSystemService(KeyCodec.decode(""))).unregisterNetworkCallback((ConnectivityManager.NetworkCallback) networkCallbackObj);
	}

	/**
	 * onStartCommand passes empty strings with ENFORCE, and those strings are only used for STATS.
	 * For STATS on Android 7.0 and later the stats replace the content text; older versions keep
	 * the title text and show the stats as the big-text summary.
	 */
	Notification buildEnforcingNotification(String blockedCount, String savedSize, EnforcingNotificationType type) {
		PendingIntent pending = PendingIntent.getActivity(JallalorVpnService.this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorPrimary1, typedValue, true);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, KeyCodec.decode(""));
		notificationBuilder.setSmallIcon(R.drawable.ic_vector_icon_jallalor).setContentIntent(pending).setColor(typedValue.data)
				.setOngoing(true).setAutoCancel(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			notificationBuilder.setContentTitle(getString(R.string.msg_eforcing_rules));
		} else {
			notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.msg_eforcing_rules));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setCategory(HtmlCharsetResolver.decode((Object) "")).setVisibility(Notification.VISIBILITY_SECRET)
					.setPriority(NotificationCompat.PRIORITY_MIN);
		}

		if (type == EnforcingNotificationType.STATS) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				notificationBuilder.setContentText(getString(R.string.msg_stats, blockedCount, savedSize));
				return notificationBuilder.build();
			} else {
				NotificationCompat.BigTextStyle bigTextStyleNotification = new NotificationCompat.BigTextStyle(notificationBuilder);
				bigTextStyleNotification.bigText(getString(R.string.msg_eforcing_rules));
				bigTextStyleNotification.setSummaryText(getString(R.string.msg_stats, blockedCount, savedSize));
				return bigTextStyleNotification.build();
			}
		} else {
			return notificationBuilder.build();
		}
	}

	/**
	 * Posts under id 1, the same id as the enforcing foreground notification, so the foreground
	 * notification is updated with the stats. The saved size is the value and unit joined by a
	 * separator, both from FileSizeFormat.
	 */
	private void showEnforcingNotification(EnforcingNotificationType type) {
		String blocked = String.valueOf(FileSizeFormat.getInstance().getBlockedCount());
		long savedBytes = FileSizeFormat.getInstance().getSavedBytes();
		String savedValue = FileSizeFormat.formatValue(savedBytes);
		String savedUnit = FileSizeFormat.formatUnit(savedBytes);
		Notification notification = buildEnforcingNotification(blocked, new StringBuilder().insert(0, savedValue)
				.append(KeyCodec.decode("")).append(savedUnit).toString(), type);
		NotificationManager manager = (NotificationManager) getSystemService(HtmlCharsetResolver.decode((Object) ""));
		manager.notify(ENFORCING_NOTIFICATION_ID, notification);
	}

	/**
	 * Clearing the protection setting means a later null-intent restart in onStartCommand maps to
	 * stop instead of start.
	 */
	@Override
	public void onRevoke() {
		AppSettings.getInstance().setProtectionEnabled(false);
		showRevokedNotification();
		super.onRevoke();
	}

	/**
	 * Requiring both internet and validated capabilities limits the callback to networks the
	 * system has confirmed can reach the internet.
	 */
	private void registerNetworkCallbackM() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(HtmlCharsetResolver.decode((Object) ""));
		NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
		networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		ValidatedNetworkCallback instance = new ValidatedNetworkCallback(this);
		connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), instance);
		networkCallbackObj = instance;
	}

	final void cancelNotifications() {
		NotificationManagerCompat.from(JallalorVpnService.this).cancel(REVOKED_NOTIFICATION_ID);
		NotificationManagerCompat.from(JallalorVpnService.this).cancel(CANCELLED_NOTIFICATION_ID);
		NotificationManagerCompat.from(JallalorVpnService.this).cancel(ERROR_NOTIFICATION_ID);
	}

	/**
	 * Builds five address ranges between fixed bounds and converts each to CIDR strings. If the
	 * known gateway (gateway ≥ 0) lies in none of them, a single-host entry for the gateway is
	 * added too. A gateway of −1 means unknown and adds nothing.
	 */
	private List<String> buildExcludedRoutes(long gateway) {
		long rangesStart = IpRangeUtils.toLong(KeyCodec.decode(""));
		long rangesEnd = IpRangeUtils.toLong(HtmlCharsetResolver.decode((Object) ""));

		Map<Long, Long> availableIps = new HashMap<Long, Long>();
		availableIps.put(rangesStart, IpRangeUtils.toLong(KeyCodec.decode("")) - 1);
		availableIps.put(IpRangeUtils.toLong(HtmlCharsetResolver.decode((Object) "")) + 1, IpRangeUtils.toLong(KeyCodec.decode("")) - 1);
		availableIps.put(IpRangeUtils.toLong(HtmlCharsetResolver.decode((Object) "")) + 1, IpRangeUtils.toLong(KeyCodec.decode("")) - 1);
		availableIps.put(IpRangeUtils.toLong(HtmlCharsetResolver.decode((Object) "")) + 1, IpRangeUtils.toLong(KeyCodec.decode("")));
		availableIps.put(IpRangeUtils.toLong(HtmlCharsetResolver.decode((Object) "")) + 1, rangesEnd - 1);
		boolean excludeLast = true;
		List<String> excludedRoutes = new ArrayList<String>();

		for (Map.Entry<Long, Long> avip : availableIps.entrySet()) {
			List<String> list = IpRangeUtils.toCidrList(avip.getKey(), avip.getValue());
			if (CollectionUtils.isNotEmpty(list)) {
				excludedRoutes.addAll(list);
			}
			long begin = avip.getKey();
			long end = avip.getValue();
			if (begin <= gateway && end >= gateway) {
				excludeLast = false;
			}
		}

		if (excludeLast && gateway >= 0) {
			excludedRoutes.add(new StringBuilder()
					.insert(0, IpRangeUtils.toAddress(gateway)).append(KeyCodec.decode("")).toString());
		}

		// HashMap iteration order is unspecified, so the list is sorted. The sort is by string,
		// not by address value.
		Collections.sort(excludedRoutes);
		return excludedRoutes;
	}

	/**
	 * Runs only when IPv6 is enabled in DnsConfig. The helper is marked ready before the default
	 * IPv6 address and route are added, so later calls skip this until isIpv6Ready reports false
	 * again.
	 */
	private void configureIpv6(VpnService.Builder builder) {
		if (!DnsConfig.isIpv6Enabled()) {
			return;
		}
		if (!DnsFilterHelper.isIpv6Ready()) {
			DnsFilterHelper.markIpv6Ready();
			addIpv6Default(builder);
		}
	}

	/**
	 * Blocks the caller until the task on the shared executor finishes. Interruption or a failure
	 * inside the task is reported as STOPPED.
	 */
	static FilteringServersState getFilteringServersState() {
		FilteringServersTask task = new FilteringServersTask();
		Future future = ExecutorHub.shared().submit(task);
		FilteringServersState result;
		try {
			result = (FilteringServersState) future.get();
		} catch (InterruptedException | ExecutionException e) {
			return FilteringServersState.STOPPED;
		}
		return result;
	}

	/**
	 * Adds nothing unless DNS filtering is enabled. IPv6 servers are skipped when Ipv6Support says
	 * IPv6 is unsupported, so only IPv4 servers are added then.
	 */
	private void addDnsServers(VpnBuilder builder) {
		boolean dnsDotEnabled = ActivationManager.getInstance().isDnsFilteringEnabled();
		boolean ipv6 = Ipv6Support.isSupported();
		if (dnsDotEnabled) {
			List<InetAddress> list = getDnsServers();
			for (InetAddress dns : list) {
				if (ipv6 || dns instanceof Inet4Address) {
					builder.addDnsServer(dns);
				}
			}
		}
	}

	/**
	 * Decides whether the current network counts as metered, stores that in meteredNetwork, and
	 * returns the rules that stay allowed. When filtering is disabled the result is empty.
	 */
	private List<Rule> filterRules(List<Rule> rules) {
		List<Rule> filtered = new ArrayList<>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hasWifi = Util.isWifi(this);
		boolean hasMobile = Util.isMetered(this);
		boolean unlocked = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		// copied so that clearing it below does not touch the preference's own set
		Set<String> lans = new HashSet<String>(prefs.getStringSet(KeyCodec.decode(""), new HashSet<String>()));
		String ipTemp = Util.getNetworkName(this);
		String vpnSubnet = Util.getNetworkClass(this);
		boolean dark = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean rare = prefs.getBoolean(KeyCodec.decode(""), false);
		boolean hostlog = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean enableRead = Util.isInteractive(this);
		boolean autoCorruptOff = prefs.getBoolean(KeyCodec.decode(""), false);
		boolean autoSecurityOff = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		prefs.getBoolean(KeyCodec.decode(""), false);
		prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		filteringEnabled = Util.isFilteringEnabled(this);

		// From Android 8.1 on the network-name set is emptied, so the name-based metered override
		// below never applies there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			lans.clear();
		}

		// On Wi-Fi, metered is forced off unless the first preference is set. Then a non-empty
		// name set that lacks the current network name forces it back on. Each network-class
		// preference that matches turns it off again.
		if (hasWifi && !unlocked) {
			hasMobile = false;
		}

		if (hasWifi && lans.size() > 0 && !lans.contains(ipTemp) && !lans.contains("" + ipTemp + "")) {
			hasMobile = true;
		}

		if (dark && HtmlCharsetResolver.decode((Object) "").equals(vpnSubnet)) {
			hasMobile = false;
		}

		if (rare && KeyCodec.decode("").equals(vpnSubnet)) {
			hasMobile = false;
		}

		if (hostlog && HtmlCharsetResolver.decode((Object) "").equals(vpnSubnet)) {
			hasMobile = false;
		}

		meteredNetwork = hasMobile;
		boolean betterFilter = shouldEnforceDns(meteredNetwork);
		// Interactive state is dropped when the device is idle or in power saving, but only if the
		// matching preference asks for it.
		if (enableRead && autoSecurityOff) {
			enableRead = !Util.isDeviceIdle(this);
		}

		if (enableRead && autoCorruptOff) {
			enableRead = !Util.isPowerSaving(this);
		}

		if (filteringEnabled) {
			for (Rule rule : rules) {
				// A rule is skipped when it is blocked on this network, unless it allows screen-on
				// use and appStateOverride is set. Example: unmetered, blocked and screen-allowed,
				// with no override, gives true && (false || true), so the rule is skipped.
				boolean apply = hasMobile ? rule.meteredBlocked : rule.unmeteredBlocked;
				boolean wfOn = hasMobile ? rule.meteredScreenAllowed : rule.unmeteredScreenAllowed;
				if (apply && (!wfOn || !appStateOverride)) {
					continue;
				}
				// A rule is also skipped when it is restricted while interactive on a metered
				// network, when lockdown applies and the rule is not lockdown-allowed, or when its
				// category equals a fixed name.
				if ((hasMobile && rule.interactiveRestricted && enableRead) || (betterFilter && !rule.lockdownAllowed)) {
					continue;
				}
				if (StringUtils.equalsIgnoreCase(rule.category, KeyCodec.decode(""))) {
					continue;
				}
				filtered.add(rule);
			}
		}

		return filtered;
	}

	/**
	 * Collects up to two custom DNS servers from preferences; defaults for these exist only when
	 * Util.hasDefaultDns is true. Loopback and wildcard addresses are dropped, and IPv6 servers
	 * are kept only when the first preference, which defaults to true, is set.
	 */
	public static List<InetAddress> getUpstreamDnsAddresses(Context context) {
		List<InetAddress> addresses = new ArrayList<>();
		List<String> dnsList = Util.getDefaultDns(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean autoFetch = prefs.getBoolean(KeyCodec.decode(""), true);
		boolean ipv6Supported = Util.hasDefaultDns(context);
		String customDNS = prefs.getString(HtmlCharsetResolver.decode((Object) ""), ipv6Supported ? KeyCodec.decode("") : null);
		String customDNS2 = prefs.getString(HtmlCharsetResolver.decode((Object) ""), ipv6Supported ? KeyCodec.decode("") : null);

		if (customDNS != null) {
			try {
				InetAddress address = InetAddress.getByName(customDNS);
				if (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && (autoFetch || address instanceof Inet4Address)) {
					addresses.add(address);
				}
			} catch (Throwable ignored) {}
		}

		if (customDNS2 != null) {
			try {
				InetAddress address = InetAddress.getByName(customDNS2);
				if (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && (autoFetch || address instanceof Inet4Address)) {
					addresses.add(address);
				}
			} catch (Throwable ignored) {}
		}

		// With fewer than two custom servers, every system default DNS server that is not already
		// present is appended, so the list can grow past two.
		if (addresses.size() < 2) {
			for (String dns : dnsList) {
				try {
					InetAddress ia = InetAddress.getByName(dns);
					if (!addresses.contains(ia) && !ia.isLoopbackAddress() && !ia.isAnyLocalAddress()
							&& (autoFetch || ia instanceof Inet4Address)) {
						addresses.add(ia);
					}
				} catch (Throwable ignored) {
				}
			}
		}

		boolean reviseDns = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean isVpnProfile = prefs.getBoolean(KeyCodec.decode(""), false);
		boolean isProxyConfigComplete = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean shouldRevise = reviseDns && isVpnProfile && isProxyConfigComplete;

		// Only runs when all three preferences are set. Any DNS server in the same subnet as an
		// address on an up, non-loopback interface is replaced.
		if (shouldRevise) {
			List<InetAddress> matching = new ArrayList<>();
			try {
				Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
				if (networkInterfaces != null) {
					while (networkInterfaces.hasMoreElements()) {
						NetworkInterface networkInterface = networkInterfaces.nextElement();
						if (networkInterface != null && networkInterface.isUp() && !networkInterface.isLoopback()) {
							List<InterfaceAddress> phyInterfaceAddresses = networkInterface.getInterfaceAddresses();
							if (phyInterfaceAddresses != null) {
								for (InterfaceAddress phyInterfaceAddress : phyInterfaceAddresses) {
									InetAddress ia2 = phyInterfaceAddress.getAddress();
									BigInteger ip = new BigInteger(1, ia2.getAddress());
									short mask = phyInterfaceAddress.getNetworkPrefixLength();
									// The mask is −1 shifted left by address bits minus prefix
									// length. For an IPv4 /24 that is a shift of 8, so only the
									// top 24 bits are compared; addresses are only compared within
									// the same family.
									BigInteger netmask = BigInteger.valueOf(-1).shiftLeft(ia2.getAddress().length * 8 - mask);
									for (InetAddress dns : addresses) {
										if (ia2.getAddress().length == dns.getAddress().length) {
											BigInteger dnsIp = new BigInteger(1, dns.getAddress());
											if (ip.and(netmask).equals(dnsIp.and(netmask))) {
												matching.add(dns);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Throwable ignored) {
			}

			List<InetAddress> lanSuffixIpv4 = new ArrayList<>();
			List<InetAddress> lanSuffixIpv6 = new ArrayList<>();
			try {
				lanSuffixIpv4.add(InetAddress.getByName(KeyCodec.decode("")));
				lanSuffixIpv4.add(InetAddress.getByName(HtmlCharsetResolver.decode((Object) "")));
				if (autoFetch) {
					lanSuffixIpv6.add(InetAddress.getByName(KeyCodec.decode("")));
					lanSuffixIpv6.add(InetAddress.getByName(HtmlCharsetResolver.decode((Object) "")));
				}
			} catch (Throwable ignored) {
			}
			// Each matching server is removed and replaced by the next unused fixed replacement of
			// the same family. There are at most two per family, and IPv6 replacements exist only
			// when IPv6 is allowed. Once replacements run out, matches are just removed.
			for (InetAddress dns : matching) {
				addresses.remove(dns);
				if (dns instanceof Inet4Address) {
					if (lanSuffixIpv4.size() > 0) {
						addresses.add(lanSuffixIpv4.get(0));
						lanSuffixIpv4.remove(0);
					}
				} else {
					if (lanSuffixIpv6.size() > 0) {
						addresses.add(lanSuffixIpv6.get(0));
						lanSuffixIpv6.remove(0);
					}
				}
			}
		}

		return addresses;
	}

	/**
	 * With the first preference off, the tunnel routes all IPv4 traffic through a single /0 route.
	 * With it on, it routes only the gaps between a sorted list of excluded ranges.
	 */
	private VpnBuilder buildBuilder(List<Rule> listAllowed, List<Rule> listRule) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean metered = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean rfc1918 = prefs.getBoolean(KeyCodec.decode(""), false);
		boolean rfc6890 = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);
		boolean ip6 = prefs.getBoolean(KeyCodec.decode(""), true);
		boolean ignoreApfs = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), false);

		VpnBuilder builder = new VpnBuilder(this);
		builder.setSession(getString(R.string.app_name));

		builder.addAddress(KeyCodec.decode(""), IPV4_PREFIX_LENGTH);

		if (ip6) {
			builder.addAddress(prefs.getString(KeyCodec.decode(""), HtmlCharsetResolver.decode((Object) "")), IPV6_HOST_PREFIX_LENGTH);
		}

		addDnsServers(builder);

		if (metered) {
			List<Route> listExclude = new ArrayList<>();
			listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 8));

			// Optional excluded ranges come from three fixed private blocks and from the IPv4
			// subnets of up, non-loopback interfaces whose names do not start with a fixed prefix.
			if (rfc1918) {
				listExclude.add(new Route(KeyCodec.decode(""), 23));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 24));
				listExclude.add(new Route(KeyCodec.decode(""), 24));
			}

			if (rfc6890) {
				try {
					Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
					while (nis.hasMoreElements()) {
						NetworkInterface ni = nis.nextElement();
						if (ni != null && ni.isUp() && !ni.isLoopback() && ni.getName() != null && !ni.getName().startsWith(
								HtmlCharsetResolver.decode((Object) ""))) {
							for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
								if (ia.getAddress() instanceof Inet4Address) {
									Route exclude = new Route(ia.getAddress(), ia.getNetworkPrefixLength());
									listExclude.add(exclude);
								}
							}
						}
					}
				} catch (SocketException ignored) {
				}
			}

			// Extra excluded ranges are added for specific mobile network codes under country
			// codes 310 to 312, read from the device configuration.
			Configuration config = getResources().getConfiguration();
			if (config.mcc == 310 && (
					config.mnc == 160 || config.mnc == 200 || config.mnc == 210 ||
							config.mnc == 220 || config.mnc == 230 || config.mnc == 240 ||
							config.mnc == 250 || config.mnc == 260 || config.mnc == 270 ||
							config.mnc == 310 || config.mnc == 490 || config.mnc == 660 ||
							config.mnc == 800)) {
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 24));
				listExclude.add(new Route(KeyCodec.decode(""), 23));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 22));
				listExclude.add(new Route(KeyCodec.decode(""), 16));
			}

			if (config.mcc == 310 && (
					config.mnc == 4 || config.mnc == 5 || config.mnc == 6 ||
							config.mnc == 10 || config.mnc == 12 || config.mnc == 13 ||
							config.mnc == 350 || config.mnc == 590 || config.mnc == 820 ||
							config.mnc == 890 || config.mnc == 910) ||
					config.mcc == 311 && (
							config.mnc == 12 || config.mnc == 110 ||
									(config.mnc >= 270 && config.mnc <= 289) ||
									config.mnc == 390 || (config.mnc >= 480 && config.mnc <= 489) ||
									config.mnc == 590) ||
					config.mcc == 312 && config.mnc == 770) {
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 16));
				listExclude.add(new Route(KeyCodec.decode(""), 15));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 13));
				listExclude.add(new Route(KeyCodec.decode(""), 11));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 9));

				listExclude.add(new Route(KeyCodec.decode(""), 9));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 9));
				listExclude.add(new Route(KeyCodec.decode(""), 9));
				listExclude.add(new Route(HtmlCharsetResolver.decode((Object) ""), 10));
			}

			listExclude.add(new Route(KeyCodec.decode(""), 3));

			// Excludes are sorted so the loop walks addresses upward. For each exclude, routes
			// cover start up to the address before the exclude, then start moves past its end.
			// Overlapping excludes can make start pass the next exclude's beginning.
			Collections.sort(listExclude);

			try {
				InetAddress start = InetAddress.getByName(HtmlCharsetResolver.decode((Object) ""));
				for (Route exclude : listExclude) {
					for (Route include : RouteCalculator.routesBetween(start, RouteCalculator.previous(exclude.getStart()))) {
						try {
							// A route that addRoute rejects is skipped so the others still get
							// added. An UnknownHostException ends route building and keeps only
							// the routes added so far.
							builder.addRoute(include.address, include.prefix);
						} catch (Throwable ignored) {
						}
					}
					start = RouteCalculator.next(exclude.getEnd());
				}

				String multiCast = rfc6890 ? HtmlCharsetResolver.decode((Object) "") : KeyCodec.decode("");
				for (Route include : RouteCalculator.routesBetweenHosts(HtmlCharsetResolver.decode((Object) ""), multiCast)) {
					try {
						builder.addRoute(include.address, include.prefix);
					} catch (Throwable ignored) {
					}
				}

			} catch (UnknownHostException e) {
			}
		} else {
			builder.addRoute(KeyCodec.decode(""), 0);
		}

		if (ip6) {
			builder.addRoute(KeyCodec.decode(""), 3);
		}

		builder.setMtu(jni_g_mt());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				builder.addDisallowedApplication(getPackageName());
			} catch (PackageManager.NameNotFoundException ignored) {
			}

			// The app's own package is always disallowed, so its traffic bypasses the tunnel. A
			// rule's package is disallowed too, unless the rule is excluded and either the ignore
			// preference is set or the rule is not overridden.
			for (Rule rule : listRule) {
				if (rule.excluded && (ignoreApfs || !rule.overridden)) {
					continue;
				}
				try {
					builder.addDisallowedApplication(rule.packageName);
				} catch (PackageManager.NameNotFoundException ignored) {
				}
			}
		}

		builder.setConfigureIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT));
		return builder;
	}

	/**
	 * Returns true with no message unless a failure is confirmed: protection is on, the server
	 * state is stopped or not running, a VPN is active and the internet was reachable. Without a
	 * valid license the state is VPN_NOT_RUNNING but serversConnected stays false, so no failure
	 * is ever reported.
	 */
	final Pair<Boolean, String> checkFilteringState() {
		boolean isActivated = AppSettings.getInstance().isProtectionEnabled();
		boolean purchased = LicenseChecker.getInstance().isValid();
		boolean filterVpnRunning = VpnChecker.isVpnActive(ApplicationEx.getAppContext());
		boolean serversConnected = false;
		FilteringServersState state;
		if (purchased) {
			state = (FilteringServersState) ExecutorHub.callBlocking(new FilteringServersTask());
			// A missing, stopped or not-running result is re-queried after 200 ms. The internet is
			// probed twice, 500 ms apart, and serversConnected is true only if both probes
			// succeed.
			if (state == null || state == FilteringServersState.STOPPED || state == FilteringServersState.VPN_NOT_RUNNING) {
				NetworkUtils.pause(RETRY_DELAY_MS);

				state = (FilteringServersState) ExecutorHub.callBlocking(new FilteringServersTask());
				serversConnected = (Boolean) ExecutorHub.callBlocking(new InternetCheckTask());
				if (serversConnected) {
					NetworkUtils.pause(500);
					serversConnected = (Boolean) ExecutorHub.callBlocking(new InternetCheckTask());
				}
			}
		} else {
			state = FilteringServersState.VPN_NOT_RUNNING;
		}
		LOG.info(MessageFormat.format(KeyCodec.decode(""), isActivated, LicenseChecker
						.getInstance().isValid(), filterVpnRunning, state.name(),
				state.getLabel() != null ? state.getLabel() : HtmlCharsetResolver.decode((Object) "")));
		if (AppSettings.getInstance().isProtectionEnabled()
				&& (state == FilteringServersState.STOPPED || state == FilteringServersState.VPN_NOT_RUNNING)
				&& VpnChecker.isVpnActive(ApplicationEx.getAppContext()) && serversConnected) {
			String message = MessageFormat.format(HtmlCharsetResolver.decode((Object) ""), AppSettings
					.getInstance().isProtectionEnabled(), LicenseChecker.getInstance().isValid(), VpnChecker
							.isVpnActive(ApplicationEx.getAppContext()), state.name(),
					state.getLabel() != null ? state.getLabel() : KeyCodec.decode(""), serversConnected);
			// Each confirmed failure raises the process-wide count. The notification appears only
			// when failure reporting is enabled, but the false result and message are always
			// returned.
			failureCount++;
			if (ActivationManager.isFailureReportingEnabled()) {
				ServiceNotificator.getInstance().showFailure(failureCount, message);
			}
			return new Pair<>(false, message);
		}
		return new Pair<>(true, null);
	}

	/**
	 * The address bytes are decoded with the native charset. Only TCP (6) and UDP (17) are looked
	 * up, through a ConnectivityManager method found by reflection. Other protocols, a missing
	 * service or any reflection failure give −1.
	 */
	private int getUidQ(int version, int protocol, byte[] saddr, int sport, byte[] daddr, int dport) {
		String source = new String(saddr, Charsets.NATIVE);
		String dest = new String(daddr, Charsets.NATIVE);
		if (protocol == 6 || protocol == 17) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(HtmlCharsetResolver.decode((Object) ""));
			if (cm == null)
				return -1;
			InetSocketAddress sourceIp = new InetSocketAddress(source, sport);
			InetSocketAddress destIp = new InetSocketAddress(dest, dport);
			try {
				Method method = cm.getClass().getMethod(KeyCodec.decode(""), int.class, InetSocketAddress.class, InetSocketAddress.class);
				return (Integer) method.invoke(cm, protocol, sourceIp, destIp);
			} catch (Exception ignored) {
			}
		}
		return -1;
	}

	/**
	 * The first blocked domain notifies at once because lastStatsNotifyTime is 0. After that,
	 * stats notify at most once per 15 s.
	 */
	private void dnsBlockedStats(byte[] domain) {
		String domainStr = new String(domain, Charsets.NATIVE);

		long current = System.currentTimeMillis();
		if (current - lastStatsNotifyTime > notifyPeriodMs || lastStatsNotifyTime == 0) {
			showEnforcingNotification(EnforcingNotificationType.STATS);
			lastStatsNotifyTime = System.currentTimeMillis();
		}

		// A domain is counted only if it is not among the six recent ones; when the list is full
		// the oldest entry is evicted. Example: one domain blocked repeatedly counts once until
		// six other domains push it out.
		if (!recentDomains.contains(domainStr)) {
			Message msg = statsHandler.obtainMessage();
			msg.what = FileSizeFormat.MSG_BLOCKED;
			statsHandler.sendMessage(msg);

			if (recentDomains.size() == maxRecent) {
				recentDomains.remove(0);
			}
			recentDomains.add(domainStr);
		}
	}

	/**
	 * With app access control, mode 0 blocks the packet, mode 2 redirects it, and mode 1 redirects
	 * only while the hotspot is active and blocks otherwise. Any other mode returns null and
	 * leaves packet.allowed unchanged.
	 */
	private RedirectInfo isAddressAllowed(Packet packet) {
		if (ActivationManager.getInstance().isAppAccessControlEnabled()) {
			byte filter = UidAccessRules.getInstance().getMode(packet.uid);
			if (filter == 0) {
				packet.allowed = false;
				return null;
			} else if (filter == 2) {
				return redirectFor(packet);
			} else if (filter == 1) {
				if (HotspotStateTracker.isActive()) {
					return redirectFor(packet);
				} else {
					packet.allowed = false;
					return null;
				}
			}
			return null;
		}
		return redirectFor(packet);
	}

	/**
	 * Unpacks three bytes: bits 16–23 are the flag, 8–15 the auto-hosts state and 0–7 the
	 * private-DNS value. Example: 0x01012A gives 1, 1 and 42; since 42 < 60 the result is RUNNING.
	 */
	private static FilteringServersState stateFromStats(long stats) {

		long stateFlag = (stats & 0xff0000) >> 16;
		long stateAutoHosts = (stats & 0xff00) >> 8;
		long statePrivateDns = stats & 0xff;

		String extendedLabel = MessageFormat.format(HtmlCharsetResolver.decode((Object) ""),
				(stateAutoHosts > 0) ? FilteringServersState.RUNNING.name()
						: FilteringServersState.STOPPED.name(),
				(stateFlag > 0) ? FilteringServersState.RUNNING.name()
						: FilteringServersState.STOPPED.name(),
				statePrivateDns);
		boolean autoFilteringAvailable = AppSettings.getInstance().isHttpsFilteringEnabled()
				&& ActivationManager.getInstance().isHttpsFilteringAvailable();
		FilteringServersState state;
		// RUNNING needs the flag, and also the auto-hosts state unless HTTPS filtering is
		// unavailable or disabled, plus a private-DNS value below 60.
		if (((stateAutoHosts > 0) && (stateFlag > 0)) || (!autoFilteringAvailable && (stateFlag > 0))) {
			if (statePrivateDns < 60) {
				state = FilteringServersState.RUNNING;
			} else {
				state = FilteringServersState.STOPPED;
			}
		} else {
			state = FilteringServersState.STOPPED;
		}
		// The label is stored on the shared enum constant, so every holder of RUNNING or STOPPED
		// sees the latest label until it is overwritten.
		state.setLabel(extendedLabel);
		return state;
	}

	/**
	 * An empty or null gateway string becomes −1, which buildExcludedRoutes treats as no known
	 * gateway.
	 */
	private void addExcludedRoutes(VpnService.Builder builder, String vpnGateway) {
		long gateway = -1;
		if (!StringUtils.isEmpty(vpnGateway)) {
			gateway = IpRangeUtils.toLong(vpnGateway);
		}
		List<String> excludedRoutes = buildExcludedRoutes(gateway);
		addRoutes(builder, excludedRoutes);
	}

	@Override
	public synchronized void initHashesAndDNSFilter(int... customHashTypes) {
		// ArrayUtils.isEmpty also accepts null, so a null or empty call loads nothing.
		if (ArrayUtils.isEmpty(customHashTypes)) {
			customHashTypes = new int[] {};
		}
		// Each known id loads its hash set into native code with jni_i1, or clears it with jni_d1
		// when the entry or its hashes are missing. Ids 900 and 905 load domain lists instead,
		// ignoring read failures, and unknown ids are skipped.
		for (int hashType : customHashTypes) {
			switch (hashType) {
			case 10:
				DomainEntry entry = DomainStore.getInstance().getEntry(hashType);
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 12:
				entry = DomainStore.getInstance().getEntry(hashType);
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 20:
				entry = DomainStore.getInstance().getEntry(hashType);
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 30:
				entry = DomainStore.getInstance().getEntry(hashType);
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 100100:
				entry = DomainStore.getInstance().getWhitelistEntry();
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 900:
				try {
					loadDomains();
				} catch (IOException | NullPointerException e) {
				}
				break;
			case 905:
				try {
					loadWildcardDomains();
				} catch (IOException | NullPointerException e) {
				}
				break;
			case 40:
				entry = DomainStore.getInstance().getEntry(hashType);
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			case 41:
				entry = DomainStore.getInstance().getExtraEntry();
				if (entry != null && entry.hashes != null) {
					jni_i1(entry.hashes, hashType);
				} else {
					jni_d1(hashType);
				}
				break;
			}
		}
	}

	/**
	 * Does nothing while protection is off. Otherwise it sends reload with the reason and an
	 * immediacy flag through startForegroundService.
	 */
	public static void sendReload(String reason, Context context, boolean immediate) {
		if (AppSettings.getInstance().isProtectionEnabled()) {
			Intent intent = new Intent(context, JallalorVpnService.class);
			intent.putExtra(HtmlCharsetResolver.decode((Object) ""), Command.reload);
			intent.putExtra(KeyCodec.decode(""), reason);
			intent.putExtra(HtmlCharsetResolver.decode((Object) ""), immediate);
			ContextCompat.startForegroundService(context, intent);
		}
	}

	/**
	 * Called on every service creation: it points the checker at the configured base URL and
	 * registers a PushCallback.
	 */
	public static void configurePushChecker() {
		PushChecker.configure(CheckerConfig.builder()
				.baseUrl(ActivationManager.getPushCheckerUrl())
				.okHttpClient(new OkHttpClient())
				.build());
		PushChecker.addCallback(new PushCallback());
	}

	/**
	 * Returns the first preference only when filtering is turned off for the current network kind,
	 * chosen by the argument. Example: argument false with the mobile preference false gives
	 * enforcedDns = true, so the first preference is returned.
	 */
	private boolean shouldEnforceDns(boolean roaming) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		boolean filterWifi = prefs.getBoolean(KeyCodec.decode(""), false);
		boolean filterMobile = prefs.getBoolean(HtmlCharsetResolver.decode((Object) ""), true);
		boolean filterRoamingMobile = prefs.getBoolean(KeyCodec.decode(""), true);
		boolean enforcedDns = (roaming ? !filterRoamingMobile : !filterMobile);

		return enforcedDns ? filterWifi : false;
	}

	public static synchronized void resetFilters(String reason) {
		LicenseChecker.getInstance().refresh();
	}

	final void updateWifiDnsInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(KeyCodec.decode(""));
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return;
		}
		String ssid = wifiInfo.getSSID();
		String gateway = dhcpInfo == null ? HtmlCharsetResolver.decode((Object) "") : formatIpAddress(dhcpInfo.gateway);
		String server = dhcpInfo == null ? KeyCodec.decode("") : formatIpAddress(dhcpInfo.serverAddress);
		String dns1 = dhcpInfo == null ? HtmlCharsetResolver.decode((Object) "") : formatIpAddress(dhcpInfo.dns1);
		String dns2 = dhcpInfo == null ? KeyCodec.decode("") : formatIpAddress(dhcpInfo.dns2);
	}

	/**
	 * Each entry must contain the separator, because indexOf −1 makes substring throw outside the
	 * try. A prefix that does not parse becomes 0 through NumberUtils.toInt, and rejected routes
	 * are skipped.
	 */
	private void addRoutes(VpnService.Builder builder, List<String> routes) {
		for (String strRoute : routes) {
			String strAddr = strRoute.substring(0, strRoute.indexOf(KeyCodec.decode("")));
			String strPrefix = strRoute.substring(strRoute.indexOf(HtmlCharsetResolver.decode((Object) "")) + 1);
			int prefix = NumberUtils.toInt(strPrefix);

			try {
				builder.addRoute(strAddr, prefix);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Returns at once; the push check runs later on the shared executor.
	 */
	static void startPushCheck() {
		Runnable task = () -> JallalorVpnService.runPushCheck();
		ExecutorHub.shared().submit(task);
	}

	/**
	 * Three fixed uids hash fixed names. Any other uid hashes its first package, which covers
	 * shared uids, and a uid with no packages gives 0.
	 */
	private long PackageNameHashCodes(int uid) {
		if (uid == 0) {
			return hashPackageName(HtmlCharsetResolver.decode((Object) ""));
		} else if (uid == 1013) {
			return hashPackageName(KeyCodec.decode(""));
		} else if (uid == 9999) {
			return hashPackageName(HtmlCharsetResolver.decode((Object) ""));
		} else {
			String[] names = getPackageManager().getPackagesForUid(uid);
			if (names == null || names.length == 0) {
				return 0L;
			} else if (names.length == 1) {
				return hashPackageName(names[0]);
			} else {
				return hashPackageName(names[0]);
			}
		}
	}

	/**
	 * Marks the packet allowed. Filtered uids going to port 80, or to 443 when HTTPS filtering is
	 * both available and enabled, are redirected to the matching local port. The port is also
	 * recorded in packet.data. Anything else gets a default RedirectInfo.
	 */
	private RedirectInfo redirectFor(Packet packet) {
		packet.allowed = true;
		RedirectInfo r;
		if (ActivationManager.getInstance().isRedirectEnabled()) {
			boolean uidIsBlocked = AppFilterUtils.isFilteredUid(packet.uid);
			if (!uidIsBlocked) {
				r = new RedirectInfo();
			} else if (packet.dport == 80) {
				r = new RedirectInfo(KeyCodec.decode(""), forwardPort80);
				packet.data = new StringBuilder().insert(0, HtmlCharsetResolver.decode((Object) "")).append(forwardPort80).toString();
			} else if (packet.dport == 443 && ActivationManager.getInstance().isHttpsFilteringAvailable()
					&& AppSettings.getInstance().isHttpsFilteringEnabled()) {
				r = new RedirectInfo(KeyCodec.decode(""), forwardPort443);
				packet.data = new StringBuilder().insert(0, HtmlCharsetResolver.decode((Object) "")).append(forwardPort443).toString();
			} else {
				r = new RedirectInfo();
			}
		} else {
			r = new RedirectInfo();
		}
		return r;
	}

	/**
	 * Moves handling of the resolved record off the calling thread onto the packet looper.
	 */
	private void dnsResolved(DNSInfo dns) {
		Message message = packetHandler.obtainMessage();
		message.obj = dns;
		packetHandler.sendMessage(message);
	}

	/**
	 * sendStart, sendStop and sendRun all use startForegroundService, which onStartCommand matches
	 * by calling startForeground first.
	 */
	public static void sendStart(String reason, Context context) {
		Intent intent = new Intent(context, JallalorVpnService.class);
		intent.putExtra(KeyCodec.decode(""), reason);
		intent.putExtra(HtmlCharsetResolver.decode((Object) ""), Command.start);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context.
	 */
	final void openBootActivity() {
		Intent intent = new Intent(getApplicationContext(), ActivityBoot.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	public static void sendStop(String reason, Context context, boolean secondVpnDown) {
		Intent intent = new Intent(context, JallalorVpnService.class);
		intent.putExtra(KeyCodec.decode(""), Command.stop);
		intent.putExtra(HtmlCharsetResolver.decode((Object) ""), reason);
		intent.putExtra(KeyCodec.decode(""), secondVpnDown);
		ContextCompat.startForegroundService(context, intent);
	}

	public static void sendRun(String reason, Context context) {
		Intent intent = new Intent(context, JallalorVpnService.class);
		intent.putExtra(KeyCodec.decode(""), Command.run);
		intent.putExtra(HtmlCharsetResolver.decode((Object) ""), reason);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * The default route is used unless the active network is Wi-Fi or Ethernet, DHCP info exists,
	 * the gateway equals the DHCP server and the helper does not ask for the default route. Only
	 * in that case are routes built around the gateway.
	 */
	private void configureRoutes(VpnService.Builder builder) {
		builder.addAddress(KeyCodec.decode(""), IPV4_PREFIX_LENGTH);
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(HtmlCharsetResolver.decode((Object) ""));
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo
				.getType() != ConnectivityManager.TYPE_ETHERNET) {
			addDefaultRoute(builder);
		} else {
			WifiManager wifiManager = (WifiManager) getSystemService(KeyCodec.decode(""));
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			if (dhcpInfo == null) {
				addDefaultRoute(builder);
			} else {
				String gateway = formatIpAddress(dhcpInfo.gateway);
				if (dhcpInfo.gateway != dhcpInfo.serverAddress) {
					addDefaultRoute(builder);
				} else {
					if (DnsFilterHelper.useDefaultRoute()) {
						addDefaultRoute(builder);
					} else {
						addExcludedRoutes(builder, gateway);
					}
				}
			}
		}
	}

	/**
	 * Resolves the configured servers and drops duplicates, loopback and wildcard addresses. With
	 * no configured list, or none valid, four fixed servers are used; an exception partway through
	 * leaves the ones added so far.
	 */
	public static List<InetAddress> getDnsServers() {
		List<InetAddress> addresses = new ArrayList<>();
		List<String> dnsList = DnsConfig.getServers();
		if (addresses.size() <= 1) {
			if (dnsList != null) {
				for (String dns : dnsList) {
					try {
						InetAddress ia = InetAddress.getByName(dns);
						if (!addresses.contains(ia) && !ia.isLoopbackAddress() && !ia.isAnyLocalAddress()) {
							addresses.add(ia);
						}
					} catch (Throwable ignored) {
					}
				}
			}
		}
		if (dnsList == null || addresses.size() == 0) {
			try {
				addresses.add(InetAddress.getByName(HtmlCharsetResolver.decode((Object) "")));
				addresses.add(InetAddress.getByName(KeyCodec.decode("")));
				addresses.add(InetAddress.getByName(HtmlCharsetResolver.decode((Object) "")));
				addresses.add(InetAddress.getByName(KeyCodec.decode("")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addresses;
	}

	/**
	 * The app's own package is appended, so its traffic is always kept out of the tunnel. Unknown
	 * packages are skipped, but an IOException from the store skips every package, including this
	 * one.
	 */
	private void addDisallowedApps(VpnBuilder builder) {
		try {
			List<String> excludedApps = DomainStore.getInstance().getExcludedPackages();
			excludedApps.add(getPackageName());
			if (excludedApps != null) {
				for (String pkg : excludedApps) {
					try {
						builder.addDisallowedApplication(pkg);
					} catch (PackageManager.NameNotFoundException ignored) {
					}
				}
			}
		} catch (IOException ignored) {
		}
	}

	@Override
	public int getForwardPort443Destination() {
		return forwardPort443;
	}

	/**
	 * Two rolling hashes run together: a 32-bit one with multiplier 53 in the low half and a
	 * 16-bit one with multiplier 17 in bits 32–47. Example: "ab" gives 97·53 + 98 = 5239 and 97·17
	 * + 98 = 1747, so the result is 5239 + (1747 << 32) = 7503307871351.
	 */
	public static long hashPackageName(String input) {
		int code = 0;
		long longCode = 0;
		int prime = 53;
		final int primeInteger32 = 17;
		for (int i = 0, len = input.length(); i < len; ++i) {
			char ch = input.charAt(i);
			// Both values are reduced before each multiply, so 4294967295 × 53 fits in a long and
			// 65535 × 17 fits in an int. An empty string returns 0.
			longCode *= prime;
			if (longCode > UINT32_MAX) {
				longCode %= (UINT32_MAX + 1);
			}
			longCode += ch;
			if (longCode > UINT32_MAX) {
				longCode %= (UINT32_MAX + 1);
			}

			code *= primeInteger32;
			if (code > UINT16_MAX) {
				code %= (UINT16_MAX + 1);
			}
			code += ch;
			if (code > UINT16_MAX) {
				code %= (UINT16_MAX + 1);
			}
		}
		return longCode + (((long) code) << 32L);
	}

	/**
	 * Returns DISPLAY_ON if any display is in a state other than off, such as on, dozing or
	 * unknown. It returns 0 only when all displays are off.
	 */
	private int getDisplayState() {
		DisplayManager manager = (DisplayManager) getSystemService(HtmlCharsetResolver.decode((Object) ""));
		for (Display display : manager.getDisplays()) {
			if (display.getState() != Display.STATE_OFF) {

				return DISPLAY_ON;
			}
		}
		return 0;
	}

	private void networkStats(NetStats stats) {
		Message message = statsHandler.obtainMessage();
		message.obj = stats;
		message.what = FileSizeFormat.MSG_NET_STATS;
		statsHandler.sendMessage(message);
	}

	/**
	 * An empty reason does nothing. Otherwise the error is shown, protection is turned off and the
	 * error goes to ACRA as a report, without throwing on this thread.
	 */
	private void nativeExit(byte[] reason) {
		String msg = new String(reason, Charsets.NATIVE);
		if (StringUtils.isNotEmpty(msg)) {
			showErrorNotification(msg);
			AppSettings.getInstance().setProtectionEnabled(false);
			ACRA.getErrorReporter().uncaughtException(Thread.currentThread(), new Exception(msg));
		}
	}

	@Override
	public void sendNetworkStatistics(com.jallalor.logic.logfiltering.LogEntity data) {
		Message message = statsHandler.obtainMessage();
		message.obj = data;
		message.what = FileSizeFormat.MSG_LOG_ENTRY;
		statsHandler.sendMessage(message);
	}

	@Override
	public int getForwardPort80Destination() {
		return forwardPort80;
	}

	/**
	 * Looks up the recorded DNS answer for this uid and destination. It returns null when none
	 * exists.
	 */
	private String getAddress(int uid, String daddr) {
		String resolvedIP = null;

		DNSInfo dns = LogDatabase.getInstance(ApplicationEx.getAppContext()).findDns(uid, daddr);

		if (dns != null) {
			resolvedIP = dns.Resource;
		}
		return resolvedIP;
	}

	private static void runPushCheck() {
		PushChecker.check(ActivationManager.getInstance().getPushCheckerKey(), ApplicationEx.getAppContext());
	}

	/**
	 * A null list from the store skips the native call, so previously loaded wildcard entries stay
	 * as they were.
	 */
	private void loadWildcardDomains() throws IOException {
		byte[][] wildcardList = DomainStore.getInstance().getWildcardDomains();
		if (wildcardList == null) {
			return;
		}
		jni_iedbw(wildcardList);
	}

	/**
	 * As with wildcards, a null list leaves the native domain list unchanged.
	 */
	private void loadDomains() throws IOException {
		byte[][] whiteList = DomainStore.getInstance().getDomains();
		if (whiteList == null) {
			return;
		}
		jni_iedb(whiteList);
	}

	/**
	 * VpnService.prepare returns null once the user has granted VPN consent. Any exception counts
	 * as not prepared.
	 */
	public boolean isVpnPrepared() {
		boolean result = false;
		try {
			Intent prepare = VpnService.prepare(getApplicationContext());
			if (prepare == null) {
				result = true;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * All three must hold: the native loop state differs from STOPPED, the state is enforcing, and
	 * protection is enabled.
	 */
	@Override
	public boolean isRunning() {
		boolean loopRunning = jni_gvs() != VpnState.STOPPED.getCode();
		boolean isActivated = AppSettings.getInstance().isProtectionEnabled();
		return loopRunning && state == State.enforcing && isActivated;
	}

	private void nativeError(int error, String message) {
		showErrorNotification(message);
	}

	/**
	 * Attaches this service to the given watchdog when a tunnel descriptor is supplied. With null
	 * it does nothing.
	 */
	void stopVpnThreadAndNotify(ParcelFileDescriptor vpn, LicenseChecker vpnWatchDog) {
		if (vpn != null) {

			vpnWatchDog.attach(this);
		}
	}

	/**
	 * Adds a /64 IPv6 address and a single-host /128 route.
	 */
	private void addIpv6Address(VpnService.Builder builder) {
		builder.addAddress(KeyCodec.decode(""), IPV6_PREFIX_LENGTH);
		builder.addRoute(HtmlCharsetResolver.decode((Object) ""), IPV6_HOST_PREFIX_LENGTH);
	}

	private boolean isUidBlocked(int uid) {
		return FileSizeFormat.getInstance().getBlockedApps().isBlocked(uid);
	}

	/**
	 * DhcpInfo keeps the first octet in the low byte, so the bytes are passed low byte first.
	 * Example: 0x04030201 yields 1, 2, 3, 4.
	 */
	protected String formatIpAddress(int ipAddress) {
		return String.format(KeyCodec.decode(""), (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
	}

	@Override
	public void setSelectedAppUid(int uid) {
		jni_ssa(uid);
	}

	/**
	 * Adds a /64 IPv6 address and a /3 route, the IPv6 counterpart of addDefaultRoute.
	 */
	private void addIpv6Default(VpnService.Builder builder) {
		builder.addAddress(HtmlCharsetResolver.decode((Object) ""), IPV6_PREFIX_LENGTH);
		builder.addRoute(KeyCodec.decode(""), 3);
	}

	/**
	 * The field is read once into a local, so a concurrent reset to null between the check and
	 * getFd cannot cause a NullPointerException. Without a tunnel the result is −1.
	 */
	@Override
	public int getFd() {
		ParcelFileDescriptor vpnInterface = this.vpnInterface;
		if (vpnInterface != null) {
			return vpnInterface.getFd();
		}
		return -1;
	}

	/**
	 * Prefix 0 matches every address of the route's family.
	 */
	private void addDefaultRoute(VpnService.Builder builder) {
		builder.addRoute(HtmlCharsetResolver.decode((Object) ""), 0);
	}

	private String getPackageName(int uid) {
		return ItemAppWL.getPackageNameByUid(uid);
	}

	private void reservedHook() {
	}

	private void reservedHookForValue(int reserved) {
	}

	private void reservedHookForHost(String host, String reserved) {
	}

	private boolean isDomainBlocked(String domain) {
		return true;
	}

	private void logPacket(Packet packet) {
	}

	/**
	 * Native entry points. Those taking ctx or vpn expect nativeHandle from jni_i, which stays
	 * valid until jni_d in onDestroy.
	 */
	@Override
	public native void jni_acwdn(String dns);

	@Override
	public native void jni_c(long vpn);

	@Override
	public native void jni_d(long ctx);

	public native int jni_d1(int filterId);

	public native int jni_dot(int interval);

	private native int[] jni_get_stats(long context);

	private native int jni_idb(String domain);

	@Override
	public native long jni_i(float startThreshold, int displayState);

	@Override
	public native int jni_i1(byte[] hashes, int filterId);

	@Override
	public native int jni_iedb(byte[][] domains);

	@Override
	public native int jni_iedbw(byte[][] domainsWithJokers);

	@Override
	public native int jni_g_mt();

	/**
	 * runVpnLoop treats its return as the end of the packet loop and then clears vpnThread.
	 */
	@Override
	public native void jni_r(long ctx, int tun, long rnd, boolean log_packet, int persist_rules);

	@Override
	public native void jni_s(long ctx);

	private static native void jni_pcap(String filename, int record_size, int file_size);

	@Override
	public native void jni_ssa(int uid);

	@Override
	public native void jni_st(long ctx);

	@Override
	public native void jni_stp(long ctx);

	private native void jni_socks5(String addr, int port, String username, String password);

	public native long jni_filtering_test(int ver, String daddr, int dport, int uid, String data, boolean udp, byte[] psig, int ipid);

	@Override
	public native int jni_gvs();

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
	}
}
