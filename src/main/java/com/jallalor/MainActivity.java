/*
 * Hosts the app's user interface as a WebView showing pages served by the native core's local
 * managing server, and gathers the static helpers that the core and the pages use. The many native
 * methods are the core's side; the static methods start and stop the VPN service, report device
 * and network data, show notifications, install updates, and open other apps or system screens,
 * reaching the live activity through the static instance field. Static result flags
 * (RequestVpnResult, RequestInstallCertResult, apkInstallResult) use 1 for idle, 2 for waiting, -1
 * for accepted and 0 for refused; onActivityResult fills them in, and GetActivityResult or a
 * polling loop reads them. uiLock orders WebView creation, teardown and page loads, and vpnLock
 * keeps a VPN start and stop apart. onStart runs a thread that prepares the WebView, waits for the
 * core, then loads the managing page, while onStop stores the current page path so the next load
 * can return to it.
 */
package com.jallalor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.FileProvider;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import core.util.CoreUtils;

import app.notify.BatteryOptimizationPrompt;
import app.notify.BiometricEnableCallback;
import app.notify.BiometricExitCallback;
import app.notify.ImportExportTask;
import app.notify.WebViewSetupRunnable;
import app.notify.PushButton;
import app.notify.PushMessage;
import app.notify.AdNotifier;
import app.notify.VpnServiceHolder;
import app.ui.web.PageLoadClient;
import app.ui.web.PageCallbacks;
import app.ui.web.ThreadPools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;

public class MainActivity extends FragmentActivity implements PageCallbacks {
	/**
	 * Held by prepareWebView, releaseWebView2, loadPageSafely and innerRedirect, so changes to
	 * webReady and loadingWebView and the posting of page loads happen one at a time.
	 */
	public static Object uiLock = new Object();
	/**
	 * Held for the whole of StartVpn and StopVpn, so a start and a stop never poll the service's
	 * descriptor at the same time.
	 */
	public static Object vpnLock = new Object();
	public static Context appContext = ApplicationEx.getAppContext();
	/**
	 * Set in onCreate after the views are bound and cleared in onDestroy; GetMainActivity returns
	 * it, and the helpers that need an activity do nothing or return false while it is null.
	 */
	public static MainActivity instance = null;
	public static AdNotifier notificationSender = new AdNotifier();
	/**
	 * Request 1 (VPN consent) result: onCreate sets 1, onActivityResult sets -1 on RESULT_OK or 0
	 * otherwise, onDestroy sets 0. GetActivityResult(1) reports it.
	 */
	public static int RequestVpnResult = 1;
	/**
	 * Request 2 (certificate screen) result, with the same codes; runSaveCertActivity sets 2 while
	 * waiting, and onStop keeps all state while it is 2.
	 */
	public static int RequestInstallCertResult = 1;
	/**
	 * Request 3 (package install) result; installUpdate sets 2 and sleeps until onActivityResult
	 * or onDestroy replaces it.
	 */
	public static int apkInstallResult = 1;
	/**
	 * Set just before another activity is launched, so onStart leaves inForeground unchanged and
	 * onStop returns early; both clear it again, so it covers one round trip.
	 */
	public static boolean externalActivityLaunched = false;
	public static int TileControlActivated = 0;
	/**
	 * Path to reopen on the next default load: loadPage appends it as a "#" fragment and clears
	 * it; onStop and innerRedirect set it.
	 */
	public static String pendingPath = null;
	/**
	 * 30,000 ms: onResume asks the user to authenticate only when more time than this has passed
	 * since lastPausedDate.
	 */
	public static int authTimeout = 1000 * 30;
	/**
	 * Written by onPause only while recordPauseTime is true; while it stays 0, any onResume finds
	 * the elapsed time larger than authTimeout.
	 */
	public static long lastPausedDate = 0;
	public static boolean recordPauseTime = false;
	public ImageView splashImage;
	public RelativeLayout webContainer;
	public String currentUrl;
	public WebView webView;
	/**
	 * prepareWebView sets it before posting the setup runnable and releaseWebView2 clears it;
	 * onStart's loader thread waits for it to be false before loading.
	 */
	public boolean loadingWebView = false;
	public PageLoadClient webClientHelper = null;
	/**
	 * Set by loadPage right after it posts a load, cleared by prepareWebView and releaseWebView2;
	 * while it is true, loadPage with no path and no pending path does nothing.
	 */
	public boolean webReady = false;
	/**
	 * onStart starts the loader thread only while this is false, and onResume chooses between a
	 * full load and a selective reload by it.
	 */
	public boolean inForeground = false;

	Random random = new Random();
	HashMap<Integer, Integer> intValues = new HashMap<>();
	HashMap<Integer, String> stringValues = new HashMap<>();
	HashMap<Long, Long> longValues = new HashMap<>();

	List<String> stringList = new ArrayList<String>();
	HashMap<Integer, String> textValues = new HashMap<>();
	HashMap<Integer, LinkedList<String>> textLists = new HashMap<>();

	Bundle extraData = new Bundle();

	public static native int notification_event(long pushId, String event, long buttonId);

	public static native void send_report();

	/**
	 * A value of 0 or less means the managing server isn't up, and buildStatusUrl and
	 * buildManagingUrl then return an empty string.
	 */
	private static native int get_managing_server_port();

	public static native String get_status_text();

	public static native String get_stats_text();

	public static native void restart_filtering();

	public static native String get_locale_value(String param);

	/**
	 * onStart's loader thread waits until this reaches at least 6 before it loads any page.
	 */
	public static native int get_core_status();

	public static native boolean get_state_is_revoked();

	public static native void setn_ibldr();

	public static native void vpn_revoked();

	public static native void set_stopped_by_bootupreceiver(int param);

	public static native int get_stopped_by_bootupreceiver();

	public static native int is_license_valid();

	public static native int request_purchase_completion(String productID);

	public static native void toggle_filtration_via_tile_control(boolean param);

	public static native String get_cb_filters_path();

	public static native int get_status_filtration_is_running();

	/**
	 * waitForFiltrationToggle polls this, treating nonzero as a start or stop still under way.
	 */
	public static native int is_filtration_toggling_in_progress();

	public static native void set_ds(int[] param);

	public static native void set_ds2(String[] param);

	public static native void log_via_core(String param);

	public static native int save_cert(String param);

	public static native String get_cert_path();

	public static native void handle_alarm();

	public static native int check_subscription_status();

	public static native void set_subscription_status(int param);

	public static native int check_switch_cert_not_installed();

	public static native void handle_locale_changed();

	public static native int get_switch_autostart_enabled();

	public static native int get_switch_filtration_enabled_byuser();

	public static native boolean get_auth_enabled();

	public static native void set_auth_enabled(int value);

	public static native void set_guitraffic_actual();

	public static native int get_is_guitraffic_actual();

	public static native int get_interval();

	public static native List<String> get_user_dns();

	public static native boolean get_filter_local_traffic_enabled();

	public static native void start_filtering(boolean fortestreport);

	public static native void stop_filtering();

	public static native int core_run(Context context, String basedir);

	public static native int core_pre_run(Context context, String libdir, int pid, int apiLevel, int vpnFd, int count, boolean enable_ipv6, int emulatedUid);

	public static native void packages_event(String packageName, int event);

	/**
	 * Starts the VPN service and blocks until it reports a descriptor, returning 0 if none
	 * appears. It waits up to 50 polls of 133 ms each, about 6.6 s in all, while
	 * holding vpnLock.
	 */
	public static int StartVpn() {
		log_via_core("StartVpn");
		synchronized (vpnLock) {
			log_via_core("StartVpn - lock acquired");
			Context ctx = appContext;
			// The "Command" extra tells NFVpnService what to do: start here, unlock in
			// finishFiltrationRestarting.
			Intent intent = new Intent(ctx, NFVpnService.class);
			intent.putExtra("Command", NFVpnService.Command.start);
			intent.putExtra("Reason", "StartVpn");
			// From API 26 a service started while the app may be in the background has to go
			// through startForegroundService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				ctx.startForegroundService(intent);
			else
				ctx.startService(intent);
			int fd = 0;
			for (int i = 0; i < 50 && fd == 0; i++) {
				try {
					NFVpnService vpnService = (NFVpnService) VpnServiceHolder.instance.getVpnService();
					// The service object can exist before its interface is set up; a descriptor of
					// 0 means the interface isn't ready yet, so the loop tries again.
					if ((vpnService != null) && (vpnService.getVpnFd() != 0)) {
						fd = vpnService.getVpnFd();
						break;
					} else {
						Thread.sleep(133);
						// The throw hands each miss to the catch below, which logs it; the loop
						// then goes on to the next try.
						throw new IOException("vpnInterface is null");
					}
				} catch (Exception e) {
					Log.e(ApplicationEx.mainClassName, "Error building file descriptor", e);
				}
			}
			// fd is still 0 here when the service never appeared or never reported an interface
			// within the polls.
			Log.w(ApplicationEx.mainClassName, "File descriptor is " + (fd == 0 ? " 0" : fd));
			return fd;
		}
	}

	public static void StopVpn() {
		log_via_core("StopVpn");
		synchronized (vpnLock) {
			log_via_core("StopVpn - acquired lock");
			// After asking the service to stop, the loop calls stopVpn directly up to 100 times,
			// 50 ms apart (about 5 s), until getVpnFd reports 0.
			NFVpnService.requestStop("Stop from native code", appContext, true);
			int fd = 0;
			for (int i = 0; i < 100; i++) {
				try {
					NFVpnService vpnService = (NFVpnService) VpnServiceHolder.instance.getVpnService();
					vpnService.stopVpn();
					fd = vpnService.getVpnFd();
					if (fd != 0)
						Thread.sleep(50);
					else
						break;
				} catch (Exception e) {
					Log.e(ApplicationEx.mainClassName, "Error destroying file descriptor", e);
					break;
				}
			}
		}
	}

	public static boolean finishFiltrationRestarting() {
		try {
			log_via_core("finishFiltrationRestarting");
			// Logs whether the service's filterLock is held at the moment the unlock command is
			// sent.
			log_via_core("finishFiltrationRestarting 1 - isLocked() " + (NFVpnService.filterLock != null && NFVpnService.filterLock.isLocked()));
			Context ctx = appContext;
			Intent intent = new Intent(ctx, NFVpnService.class);
			// Sends an unlock command to the service; true means only that the start call did not
			// throw, not that the unlock has happened.
			intent.putExtra("Command", NFVpnService.Command.unlock);
			intent.putExtra("Reason", "finishFiltrationRestarting");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				ctx.startForegroundService(intent);
			else
				ctx.startService(intent);
			log_via_core("finishFiltrationRestarting 2");
			return true;
		} catch (Exception e) {
			log_via_core("finishFiltrationRestarting 4");
			log_via_core(e.getMessage() != null ? e.getMessage() : e.toString());
			log_via_core("finishFiltrationRestarting - false");
			return false;
		}
	}

	/**
	 * Builds "key: value" lines for a report. If no interface matches the active one, the
	 * placeholder MAC stays; if the interface has no hardware address, the MAC is set to empty and
	 * left out. With no active network the type is UNKNOWN and the ip, dhcp and dns lines are
	 * left out.
	 */
	public static List<String> getNetworkInfo() {
		List<String> result = new LinkedList<>();
		ConnectivityManager connManager = (ConnectivityManager) ApplicationEx.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo na_info = connManager.getActiveNetworkInfo();
		String str_add = "network_type: UNKNOWN";
		// With no active network the switch gets -1, which matches no case, so "network_type:
		// UNKNOWN" stays.
		switch (na_info != null ? na_info.getType() : -1) {
			case ConnectivityManager.TYPE_BLUETOOTH:
				str_add = "network_type: BLUETOOTH";
				break;
			case ConnectivityManager.TYPE_VPN:
				str_add = "network_type: VPN";
				break;
			case ConnectivityManager.TYPE_WIFI:
				str_add = "network_type: WIFI";
				break;
			case ConnectivityManager.TYPE_MOBILE:
				str_add = "network_type: MOBILE";
				break;
		}
		result.add(str_add);
		// Kept as is when no interface's name matches the active link, including when the link or
		// its name is null.
		String macAddr = "02:00:00:00:00:00";
		LinkProperties activeLink = connManager.getLinkProperties(connManager.getActiveNetwork());
		String interfaceName = activeLink != null ? activeLink.getInterfaceName() : null;
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase(interfaceName)) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						macAddr = "";
						break;
					}
					StringBuilder buffer = new StringBuilder();
					for (byte aMac : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon: bytes 0x0A, 0x1B
						// give "0A:1B:", and the trailing colon is removed below to give "0A:1B".
						buffer.append(String.format("%02X:", aMac));
					}
					if (buffer.length() > 0) {
						buffer.deleteCharAt(buffer.length() - 1);
					}
					macAddr = buffer.toString();
					break;
				}
			}
		} catch (Exception ignored) {
		}
		if (!macAddr.trim().isEmpty()) {
			result.add("mac: " + macAddr);
		}
		String ips = null;
		if (activeLink != null && connManager.getLinkProperties(connManager.getActiveNetwork()).getLinkAddresses() != null) {
			ips = connManager.getLinkProperties(connManager.getActiveNetwork()).getLinkAddresses().toString();
			ips = CoreUtils.plainAddressList(ips);
			result.add("ip: " + ips);
		}
		String dhcpServers = null;
		// getDhcpServerAddress exists only from API 30, so older devices never get a dhcp line.
		if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {
			ConnectivityManager cm = (ConnectivityManager) ApplicationEx.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (activeLink != null && cm.getLinkProperties(cm.getActiveNetwork()).getDhcpServerAddress() != null) {
				dhcpServers = cm.getLinkProperties(cm.getActiveNetwork()).getDhcpServerAddress().toString();
				dhcpServers = CoreUtils.plainAddressList(dhcpServers);
			}
			if (dhcpServers != null) {
				result.add("dhcp: " + dhcpServers);
			}
		}
		String dns = null;
		if (activeLink != null && connManager.getLinkProperties(connManager.getActiveNetwork()).getDnsServers() != null) {
			dns = connManager.getLinkProperties(connManager.getActiveNetwork()).getDnsServers().toString();
			dns = CoreUtils.plainAddressList(dns);
			result.add("dns: " + dns);
		}
		// The VPN DNS lines are added only while the core reports filtering as running.
		if (get_status_filtration_is_running() != 0) {
			List<InetAddress> ip4Servers = NFVpnService.getIpv4Dns(ApplicationEx.getAppContext(), false);
			String[] strIp4Servers = new String[ip4Servers.size()];
			for (int i = 0; i < ip4Servers.size(); i++) {
				strIp4Servers[i] = ip4Servers.get(i).getHostAddress();
			}
			result.add("vpn_dns_ip4: " + CoreUtils.join(strIp4Servers, " "));

			List<InetAddress> ip6Servers = NFVpnService.getIpv6Dns(ApplicationEx.getAppContext());
			// Passing the list through a HashSet drops duplicate addresses, and the original order
			// is lost with them.
			ip6Servers = new LinkedList<>(new HashSet(ip6Servers));
			InetAddress[] strIp6Servers = new InetAddress[ip6Servers.size()];
			ip6Servers.toArray(strIp6Servers);
			String[] strIp6Servers2 = new String[ip6Servers.size()];
			for (int i = 0; i < ip6Servers.size(); i++) {
				strIp6Servers2[i] = strIp6Servers[i].getHostAddress();
			}
			result.add("vpn_dns_ip6: " + CoreUtils.join(strIp6Servers2, " "));
		}
		return result;
	}

	public static long copyStream(InputStream istream, OutputStream ostream) throws IOException
	{
		// Copies in 4 KiB chunks until read returns -1, and returns the total bytes copied;
		// neither stream is closed here.
		byte[] buffer = new byte[4096];
		long count = 0;
		int n = 0;
		while (-1 != (n = istream.read(buffer))) {
			ostream.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static boolean runqra() {

		try {

			ComponentActivity activity = GetMainActivity();

			if (activity != null) {
				// Without camera permission it asks for it with code 13434 and returns false;
				// onRequestPermissionsResult calls runqra again once the permission is granted.
				if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 13434);
					return false;
				} else {
					externalActivityLaunched = true;
					// Request 8: onActivityResult reads the scanned text from the
					// "com.jallalor.keyqr" extra and passes it to loadActivationPage.
					activity.startActivityForResult(new Intent(activity, ActivitySQR.class), 8, null);
				}
			}
			// Also returns true when no activity exists and nothing was launched.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static String buildStatusUrl() {
		return (get_managing_server_port() > 0) ? "http://127.0.0.1:" + get_managing_server_port() + "/?type=12&action=6" : "";
	}

	/**
	 * keys and values grow as parallel lists: each field that is reported adds exactly one entry
	 * to each, so equal indexes belong together.
	 */
	public static void fillDataFromEnvironment(List<String> keys, List<String> values) {
		try {
			Field[] fields = Build.class.getDeclaredFields();
			for (Field f : fields) {
				try {
					int mod = f.getModifiers();
					// Only static fields are read, since f.get(null) needs no object for those.
					if (Modifier.isStatic(mod)) {
						String key = f.getName();
						Object val = f.get(null);
						String value = "";
						if (val instanceof String) {
							value = ((String) val).trim();
							keys.add(key);
							values.add(value);
						} else if (val instanceof String[]) {
							// Arrays are joined with ';' and always end in one: {"a","b"} becomes
							// "a;b;", and an empty array becomes ";".
							String[] sarray = (String[]) val;
							for (int i = 0; i < sarray.length; i++) {
								value += sarray[i];
								if (i < sarray.length - 1) {
									value += ";";
								}
							}
							value += ";";
							keys.add(key);
							values.add(value);
						} else if (val instanceof Boolean) {
							value = ((Boolean) val).toString();
							keys.add(key);
							values.add(value);
						}
					}
				} catch (Exception ignored) {
				}
			}
			Field[] versionFields = Build.VERSION.class.getDeclaredFields();
			for (Field f : versionFields) {
				String value = "";
				try {
					int mod = f.getModifiers();
					// The prefix keeps VERSION fields apart from Build fields, so RELEASE is
					// reported as "Version.RELEASE".
					String key = "Version." + f.getName();
					if (Modifier.isStatic(mod)) {
						Object val = f.get(null);
						if (val instanceof String) {
							value = ((String) val).trim();
						} else if (val instanceof String[]) {
							String[] sarray = (String[]) val;
							for (int i = 0; i < sarray.length; i++) {
								value += sarray[i];
								if (i < sarray.length - 1) {
									value += ";";
								}
							}
							value += ";";
						} else if (val instanceof Boolean) {
							value = ((Boolean) val).toString();
						} else {
							// Skips fields of any other type, such as the int SDK_INT, before
							// anything is added to either list.
							continue;
						}
						keys.add(key);
						values.add(value);
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
		// createBitmap throws for a width or height of 0 or less, so the drawable needs a positive
		// intrinsic size; a drawable without one reports -1.
		final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * set picks the message shown and is passed to the callback, telling it whether authentication
	 * is being switched on or off.
	 */
	public static void showAuthPrompt(@NonNull final MainActivity mainact, FragmentActivity fragment, final boolean set) {
		Context context = ApplicationEx.getAppContext();


		// Executor
		Executor executor = ContextCompat.getMainExecutor(context);

		// 1. Create a BiometricPrompt.AuthenticationCallback to handle the async request
		BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricEnableCallback(mainact, fragment, set);

		// The prompt is bound to the given activity, and its callbacks run on the main thread
		// through the main executor.
		BiometricPrompt biopr = new BiometricPrompt(fragment, executor, authenticationCallback);

		String dialogTitle = context.getResources().getString(R.string.confirm_setting_change);
		String dialogMessage = context.getResources().getString(set ? R.string.verify_your_identity_set_auth_desc : R.string.verify_your_identity_clear_auth_desc);

		// 2. Set the dialog text
		BiometricPrompt.PromptInfo.Builder promptInfo;
		// From API 30 the allowed methods are strong biometrics or the device credential; earlier
		// versions use setDeviceCredentialAllowed for the same choice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			promptInfo = new BiometricPrompt.PromptInfo.Builder()
					.setTitle(dialogTitle)
					.setDescription(dialogMessage)
					.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL);
		} else {
			promptInfo = new BiometricPrompt.PromptInfo.Builder()
					.setTitle(dialogTitle)
					.setDescription(dialogMessage)
					.setDeviceCredentialAllowed(true);
		}

		// 3. Show the prompt
		biopr.authenticate(promptInfo.build());

	}

	public static void prepareWebView(MainActivity mainact) {
		synchronized (uiLock) {
			// Clearing webReady lets the next loadPage call load even when it is given no path.
			mainact.webReady = false;
			if (mainact.webView == null) {
				mainact.loadingWebView = true;
				// The setup runnable runs on the UI thread because views must be created there;
				// loadingWebView stays true meanwhile, and onStart's thread waits on it.
				mainact.runOnUiThread(new WebViewSetupRunnable(mainact, mainact));
			}
		}
	}

	public static boolean installFromStream(InputStream in, String packageName) throws IOException {
		boolean serverReportsSuccess = true;
		// Create PackageInstaller installer and obtain a new session to perform the installation
		PackageInstaller packageInstaller = ApplicationEx.getAppContext().getPackageManager().getPackageInstaller();
		// MODE_FULL_INSTALL asks for the whole package to be installed, and setAppPackageName sets
		// the package the session installs.
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setAppPackageName(packageName);
		int sessionId = packageInstaller.createSession(params);
		PackageInstaller.Session session = packageInstaller.openSession(sessionId);

		// Copy the apk to the installation session
		OutputStream out = session.openWrite("COSU", 0, -1);
		byte[] buffer = new byte[65536];
		int c;
		while ((c = in.read(buffer)) != -1) {
			out.write(buffer, 0, c);
		}
		// fsync makes sure the written bytes are stored before the session is committed.
		session.fsync(out);
		// Closes the caller's input stream as well as the session's output.
		in.close();
		out.close();

		// Commit the session (this actually installs it); the result is broadcast through the PendingIntent

		Intent intent = new Intent("com.jallalor.INSTALL_COMPLETE");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the session id as the request code gives each session its own PendingIntent;
		// FLAG_UPDATE_CURRENT lets a repeat replace the extras.
		PendingIntent sender = PendingIntent.getBroadcast(ApplicationEx.getAppContext(), sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		session.commit(sender.getIntentSender());
		session.close();

		// true here only means the session was committed; the outcome arrives later in the
		// broadcast.
		return serverReportsSuccess;
	}

	public static boolean initiateFiltersUpdateInBrowsers(String broadCastPkg) {
		try {
			Intent local_intent = new Intent();
			// Sends the content-blocker update action for this app's package, limited by
			// setPackage to broadCastPkg, so only that package receives it.
			local_intent.setAction("com.samsung.android.sbrowser.contentBlocker.ACTION_UPDATE");
			local_intent.setData(Uri.parse("package:com.jallalor"));
			local_intent.setPackage(broadCastPkg);
			appContext.sendBroadcast(local_intent);
			return true;
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return false;
	}

	/**
	 * buttonIds, buttonActions, buttonTitles and buttonUris are parallel arrays and must each hold
	 * at least buttonIds.length entries. A shorter array throws, and the method then returns false.
	 */
	public static boolean initiateNotification(long pushId, String title, String text, byte[] iconData, long[] buttonIds, int[] buttonActions, String[] buttonTitles, String[] buttonUris) {
		try {
			PushMessage message = new PushMessage();

			message.pushId = pushId;
			message.title = title;
			message.text = text;
			// decodeByteArray returns null for data it can't decode, so a bad icon leaves
			// message.icon null instead of failing the notification.
			if (iconData != null && iconData.length > 0) {
				try {
					message.icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
				} catch (Exception ex) {
					Log.i("com.jallalor", ex.getMessage());
				}
			}

			ArrayList<PushButton> buttons = new ArrayList<>();

			for (int i = 0; i < buttonIds.length; i++) {
				PushButton button = new PushButton();
				button.id = buttonIds[i];
				button.action = buttonActions[i];
				button.title = buttonTitles[i];
				button.uri = buttonUris[i];
				buttons.add(button);
			}
			message.buttons = buttons;
			// The result is whatever AdNotifier.showNotification reports.
			return notificationSender.showNotification(message);
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return false;
	}

	/**
	 * Delegates to the live activity's installUpdate, which may block; returns false when no
	 * activity exists.
	 */
	public static boolean initiateUpdate(String apkPath) {
		try {
			if ((GetMainActivity()) != null)
				return GetMainActivity().installUpdate(apkPath);
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return false;
	}

	public static boolean initiateRateUs() {
		Activity activity = GetMainActivity();

		if (activity != null) {
			// Set first so leaving for the store isn't treated as going to background; the market:
			// URI is tried first and a web store address is used when no app handles that scheme.
			externalActivityLaunched = true;
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jallalor")));
				return true;
			} catch (ActivityNotFoundException anfe) {
				try {
					Log.i("com.jallalor", anfe.getMessage());
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jallalor")));
					return true;
				} catch (Exception ex) {
					Log.i("com.jallalor", ex.getMessage());
				}
			}
		}
		return false;
	}

	public static boolean innerRedirect(String suffix) {
		try {
			// Stored before anything else, so a freshly launched activity still finds the path on
			// its first default load.
			pendingPath = suffix;
			synchronized (uiLock) {
				MainActivity mainact = GetMainActivity();
				// "reload" is a special value that reloads the current page in place.
				if (mainact != null && suffix != null && suffix.compareTo("reload") == 0) {
					mainact.loadPage(suffix);
					return true;
				}
				// With a ready WebView and no setup under way, loadPage(null) opens the managing
				// page with pendingPath as its fragment.
				if (mainact != null && mainact.webReady && !mainact.loadingWebView)
					mainact.loadPage(null);
				else {
					// Otherwise the activity is started or brought forward; FLAG_ACTIVITY_NEW_TASK
					// is needed because the start comes from the application context.
					Intent mainActIntent = new Intent(ApplicationEx.getAppContext(), MainActivity.class);
					mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mainActIntent.setAction(Intent.ACTION_MAIN);
					mainActIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					ApplicationEx.getAppContext().startActivity(mainActIntent);
				}
				return true;
			}
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return false;
	}

	// The keys form a pair when 2^(e*d-1) == 1 (mod n)
	public static boolean keysMatch(PrivateKey pvk, PublicKey puk) {
		// The casts throw ClassCastException for non-RSA keys;
		// isCertificateInstalledInAndroidStorage catches that and treats it as no match.
		BigInteger modulus1 = ((RSAPublicKey) puk).getModulus();
		BigInteger modulus2 = ((RSAPrivateKey) pvk).getModulus();
		if (modulus1.equals(modulus2)) {
			BigInteger e = ((RSAPublicKey) puk).getPublicExponent();
			BigInteger d = ((RSAPrivateKey) pvk).getPrivateExponent();
			BigInteger m = BigInteger.valueOf(2);
			// Example: n = 33, e = 3, d = 7 gives e*d-1 = 20, and 2^20 mod 33 = 1 (2^10 is already
			// 1 mod 33), so the pair matches.
			BigInteger pt = m.modPow(e.multiply(d).subtract(BigInteger.ONE), modulus1);
			return pt.equals(BigInteger.ONE);
		}
		return false;
	}

	public static boolean isCertificateInstalledInAndroidStorage(String certificatePath, byte[] keyData) {
		boolean result = false;
		PrivateKey pvk;
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA");
			// keyData must be a PKCS#8 encoded RSA private key; if it doesn't parse, the error is
			// logged and the method returns false.
			PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(keyData);
			pvk = kf.generatePrivate(keySpecPKCS8);
		} catch (Exception ex) {
			String msg = "";
			if (ex.getMessage() != null) {
				msg = ex.getMessage();
			} else {
				msg = ex.toString();
			}

			if (msg != null) {
				log_via_core(msg);
			}
			return false;
		}
		try {
			// "AndroidCAStore" lists the system and user CA certificates; load(null, null) has to
			// be called before the aliases can be read.
			KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
			if (null != keyStore) {
				keyStore.load(null, null);
				Enumeration aliases = keyStore.aliases();
				while (aliases.hasMoreElements()) {
					String alias = (String) aliases.nextElement();
					X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
					final PublicKey puk = cert.getPublicKey();
					try {
						// The search stops at the first certificate whose public key pairs with
						// the key; certificates that make keysMatch throw are skipped.
						result = keysMatch(pvk, puk);
					} catch (Exception ignored) {
					}
					if (result) {
						break;
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		// false when no certificate matched or the store could not be read.
		return result;
	}

	public static MainActivity GetMainActivity() {
		return instance;
	}

	public static Context GetContext() {
		return ApplicationEx.getAppContext();
	}

	public static int GetActivityResult(int requestType) {
		Log.i(ApplicationEx.mainClassName, "GetActivityResult " + requestType);
		// Code 1 is the VPN consent result and code 2 the certificate screen result; any other
		// code reports 0.
		switch (requestType) {
			case 1:
				return RequestVpnResult;
			case 2:
				return RequestInstallCertResult;
			default:
				return 0;
		}
	}

	public static void updateTileControl(boolean local_rebuild) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GetContext());

			// Flips the stored "tile_enabled" flag; it defaults to false, so the first call stores
			// true. apply() writes the change in the background.
			boolean enabled = !prefs.getBoolean("tile_enabled", false);

			prefs.edit().putBoolean("tile_enabled", enabled).apply();
			if (local_rebuild) {
				// reloadPage(null) rebuilds whatever page the WebView currently shows.
				reloadPage(null);
			}
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
	}

	public static boolean runposs() {
		try {
			Activity mainActivity = GetMainActivity();
			if (mainActivity != null) {
				try {
					// Opens the battery-optimization settings; a failed launch is only printed,
					// and the method still returns true.
					mainActivity.startActivity(new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean runsasaoff() {
		try {
			final MainActivity mainActivity = GetMainActivity();
			if (mainActivity != null) {
				// The prompt must be built on the UI thread, so it is posted there; true means
				// only that it was posted, or that no activity existed.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAuthPrompt(mainActivity, mainActivity, false);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean runsasaon() {
		try {
			final MainActivity mainActivity = GetMainActivity();
			if (mainActivity != null) {
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAuthPrompt(mainActivity, mainActivity, true);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean runSaveCertActivity() {
		Context mainCtx = GetContext();

		// The intent is built from the application context but started from the activity, so its
		// result comes back to onActivityResult with code 2.
		Intent mainActIntent = new Intent(mainCtx, ActivityFiltrationInfo.class);
		try {
			ComponentActivity activity = GetMainActivity();
			if (activity != null) {
				externalActivityLaunched = true;
				// Request 2: its result is what GetActivityResult(2) reports; 2 marks it waiting.
				RequestInstallCertResult = 2;
				activity.startActivityForResult(mainActIntent, 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean runPurchaseActivity() {
		return false;
	}

	public static boolean runsawaa() {
		try {
			Activity mainActivity = GetMainActivity();
			if (mainActivity != null) {
				try {
					mainActivity.startActivity(new Intent(mainActivity, ActivityDet.class));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * getConnectionOwnerUid exists only from API 29, hence the target annotation.
	 */
	@TargetApi(29)
	public static int getUidQ(int version, int protocol, String saddr, int sport, String daddr, int dport) {
		if (protocol != 6 /* TCP */ && protocol != 17 /* UDP */)
			return -1;

		ConnectivityManager cm = (ConnectivityManager) ApplicationEx.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return -1;

		// saddr and daddr are expected as literal addresses; a host name here would trigger a name
		// lookup.
		InetSocketAddress local = new InetSocketAddress(saddr, sport);
		InetSocketAddress remote = new InetSocketAddress(daddr, dport);

		// The platform reports a connection with no known owner as INVALID_UID, which is -1, the
		// same value the checks above return.
		int uid = cm.getConnectionOwnerUid(protocol, local, remote);

		Log.i("com.jallalor", "Get uid: res=" + uid + " app=" + ApplicationEx.getAppContext().getPackageManager().getNameForUid(uid) + " local=" + local + " remote=" + remote + " proto=" + protocol);

		return uid;
	}

	public static VpnService.Builder GetVpnBuilder(boolean clearCached) {
		log_via_core("GetVpnBuilder");
		return NFVpnService.vpnBuilder;
	}

	public static String getCurrentLanguage() {
		Log.i(ApplicationEx.mainClassName, "getCurrentLanguage");
		Locale current;
		// From API 24 the first entry of the user's locale list is used, before that the default
		// locale; the result is a language code such as "en".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			current = LocaleList.getDefault().get(0);
		else
			current = Locale.getDefault();
		return current.getLanguage();
	}

	public static List<String> getInputLanguages() {
		List<String> langlist = new ArrayList<String>();
		InputMethodManager imeManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imeManager != null) {
			List<InputMethodInfo> enabledImis = imeManager.getEnabledInputMethodList();

			for (InputMethodInfo imi : enabledImis) {
				// Passing true also includes subtypes that are enabled implicitly.
				List<InputMethodSubtype> enabledSubtypeList = imeManager.getEnabledInputMethodSubtypeList(imi, true);
				for (InputMethodSubtype ims : enabledSubtypeList) {
					// Only keyboard subtypes count, and a language already in the list is skipped,
					// so each appears once in order of first appearance.
					if ("keyboard".equals(ims.getMode())) {
						Locale l = new Locale(ims.getLocale());
						String lang = l.getLanguage();
						if (langlist.contains(lang))
							continue;
						langlist.add(lang);
					}
				}
			}
		}
		Log.i(ApplicationEx.mainClassName, "getInputLanguages " + langlist);
		return langlist;
	}

	public static boolean openSamsungBrowserInstallDialog() {
		Activity mainActivity = GetMainActivity();
		if (mainActivity != null) {
			externalActivityLaunched = true;
			try {
				mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sec.android.app.sbrowser")));
				return true;
			} catch (ActivityNotFoundException anfe) {
				try {
					Log.i("com.jallalor", anfe.getMessage());
					mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sec.android.app.sbrowser")));
					return true;
				} catch (Exception ex) {
					Log.i("com.jallalor", ex.getMessage());
				}
			}
		}
		return false;
	}

	public static boolean openSamsungBrowserSettings() {
		Activity mainActivity = GetMainActivity();
		if (mainActivity != null) {
			externalActivityLaunched = true;
			Intent contentBlockerIntent = new Intent();
			contentBlockerIntent.setAction("com.samsung.android.sbrowser.contentBlocker.ACTION_SETTING");
			contentBlockerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PackageManager pm = appContext.getPackageManager();
			// Looks for activities handling the content-blocker settings action and starts the
			// first whose package name contains one of the two substrings, as an explicit
			// component.
			List<ResolveInfo> list = pm.queryIntentActivities(contentBlockerIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo r : list) {
					if (r.activityInfo.packageName.contains("com.sec.") || r.activityInfo.packageName.contains("samsung")) {
						contentBlockerIntent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
						mainActivity.startActivity(contentBlockerIntent);
						return true;
					}
				}
			}
		}
		// false when no activity exists or no resolved activity matches.
		return false;
	}

	public static boolean openYandexBrowserInstallDialog() {
		Activity mainActivity = GetMainActivity();
		if (mainActivity != null) {
			externalActivityLaunched = true;
			try {
				mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.yandex.browser")));
				return true;
			} catch (ActivityNotFoundException anfe) {
				try {
					Log.i("com.jallalor", anfe.getMessage());
					mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.yandex.browser")));
					return true;
				} catch (Exception ex) {
					Log.i("com.jallalor", ex.getMessage());
				}
			}
		}
		return false;
	}

	public static boolean openYandexBrowserSettings(String browser_list) {
		// browser_list holds package names separated by ';'; empty entries are skipped, so "a;;b;"
		// yields a and b.
		String allowListArray[] = browser_list.split(";");
		ComponentName componentName = null;
		Activity mainActivity = GetMainActivity();

		if (mainActivity != null) {
			externalActivityLaunched = true;
			Intent contentBlockerIntent = new Intent();
			contentBlockerIntent.setAction("com.yandex.browser.contentBlocker.ACTION_SETTING");
			contentBlockerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PackageManager pm = appContext.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(contentBlockerIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// When something handles the first action, the implicit intent is started as is and
			// the system picks the handler.
			if (list.size() > 0) {
				mainActivity.startActivity(contentBlockerIntent);
				return true;
			} else {
				// Otherwise the other content-blocker action is tried, and one of its handlers is
				// chosen from the listed packages.
				contentBlockerIntent.setAction("com.samsung.android.sbrowser.contentBlocker.ACTION_SETTING");
				pm = appContext.getPackageManager();
				list = pm.queryIntentActivities(contentBlockerIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					for (String defAppPackageName : allowListArray) {
						if (defAppPackageName.isEmpty())
							continue;
						Intent defaIntent = new Intent();
						defaIntent.setAction("com.samsung.android.sbrowser.contentBlocker.ACTION_SETTING");
						// Set the package
						defaIntent.setPackage(defAppPackageName);
						list = appContext.getPackageManager().queryIntentActivities(defaIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (!list.isEmpty()) {
							ResolveInfo resolveInfo = list.get(0);
							// Each listed package with a handler overwrites componentName, so the
							// last matching package in the list wins.
							componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
						}

					}
					// With no listed package matching, the implicit intent is started and the
					// system resolves it.
					if (componentName != null)
						contentBlockerIntent.setClassName(componentName.getPackageName(),
								componentName.getClassName());
					mainActivity.startActivity(contentBlockerIntent);
					return true;
				}
			}
		}
		return false;
	}


	public static String getLegacyDns() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GetContext());

			// "key_0045" selects the source: 1 builds a string from the two stored servers, 2
			// returns the stored string, anything else gives null.
			int selection = prefs.getInt("key_0045", 0);

			if (selection == 1) {
				String dns1 = prefs.getString("key_0042", "8.8.8.8");
				String dns2 = prefs.getString("key_0043", "8.8.4.4");

				if (dns1 == null || dns2 == null) {
					return prefs.getString("key_0046", null);
				}
				return "Custom User DNS||" + dns1 + "||" + dns2 + "||";
			} else if (selection == 2) {
				return prefs.getString("key_0046", null);
			}
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return null;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log_via_core("onActivityResult request=" + requestCode + " result=" + resultCode + " ok=" + (resultCode == RESULT_OK));
		String resultMessage = "";
		// Request codes: 1 VPN consent, 2 certificate screen, 3 package install, 8 QR scan, 9
		// import, 10 export; the first three set flags that other code polls or reads.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				RequestVpnResult = -1;
				resultMessage = "VPN access has been granted";
			} else {
				RequestVpnResult = 0;
				resultMessage = "VPN access has been refused";
			}
			log_via_core(resultMessage);
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				RequestInstallCertResult = -1;
				log_via_core("SSL Certificate has been installed");
			} else {
				RequestInstallCertResult = 0;
				log_via_core("SSL Certificate installation has been refused");
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// Replacing 2 with -1 or 0 ends the wait loop in installUpdate.
				apkInstallResult = -1;
				log_via_core("SSL Certificate has been installed");
			} else {
				apkInstallResult = 0;
				log_via_core("SSL Certificate installation has been refused");
			}
		} else if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String qr = data.getStringExtra("com.jallalor.keyqr");
					loadActivationPage(qr);
				}
			}
		} else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// true selects import; the task runs on the shared pool, off the UI thread.
					ImportExportTask importTask = new ImportExportTask(this, true, data, "import");
					ThreadPools.executor.execute(importTask);
				}
			}
		} else if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ImportExportTask exportTask = new ImportExportTask(this, false, data, "export");
					ThreadPools.executor.execute(exportTask);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		{
			if (webView != null && webReady) {
				String url = webView.getUrl();
				String path = extractPath(url);
				boolean isRootPage = false;

				// On a root page (empty path, "/", "/traffic" or "/protection") back falls through
				// to the default, which leaves the activity.
				if (path != null && (
						path.isEmpty()
								|| path.compareTo("/") == 0
								|| path.compareTo("/traffic") == 0
								|| path.compareTo("/protection") == 0
				)
				) {
					isRootPage = true;
				}
				if (!isRootPage) {
					if (webView.canGoBack()) {
						webView.goBack();
						return;
					}
					// With no history left, the managing page is loaded instead; if the port is
					// unknown the URL is empty and loadPage loads nothing.
					url = buildManagingUrl();
					if (url != null) {
						loadPageSafely(url);
					}
					return;
				}
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean authEnabled = get_auth_enabled();
		KeyguardManager keyguardManager = (KeyguardManager) ApplicationEx.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		// Prompts only when the device has a secure lock screen, authentication is on, and the
		// pause lasted longer than authTimeout: paused at 100,000 ms and resumed at 125,000 ms is
		// 25 s, so no prompt.
		if (keyguardManager.isDeviceSecure() && authEnabled && new Date().getTime() - lastPausedDate > authTimeout) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Executor executor = ContextCompat.getMainExecutor(MainActivity.this);
					BiometricPrompt biopr = new BiometricPrompt(MainActivity.this, executor, new BiometricExitCallback(MainActivity.this, MainActivity.this));

					String dialogTitle = appContext.getResources().getString(R.string.verify_your_identity_title);
					String dialogMessage = appContext.getResources().getString(R.string.verify_your_identity_desc);

					BiometricPrompt.PromptInfo.Builder promptInfo;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						promptInfo = new BiometricPrompt.PromptInfo.Builder()
								.setTitle(dialogTitle)
								.setDescription(dialogMessage)
								.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL);
					} else {
						promptInfo = new BiometricPrompt.PromptInfo.Builder()
								.setTitle(dialogTitle)
								.setDescription(dialogMessage)
								.setDeviceCredentialAllowed(true);
					}
					biopr.authenticate(promptInfo.build());
				}
			});
		}
		Intent intent = getIntent();
		Bundle extras;
		boolean hasLinkKey = intent != null && (extras = intent.getExtras()) != null && extras.getString("com.jallalor.keysch") != null;
		// From API 30, a missing certificate reported by the core forces a reload so the page can
		// show it.
		boolean needsReload = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && check_switch_cert_not_installed() != 0;
		int subscriptionStatus = check_subscription_status();
		// Subscription status 2 forces a reload while 3 does not; both are reset to 0, so each
		// status is handled once.
		if (subscriptionStatus == 2 || subscriptionStatus == 3) {
			if (subscriptionStatus == 2) {
				needsReload = true;
			}
			set_subscription_status(0);
		}
		boolean foreground = inForeground;
		if (!foreground) {
			// Not yet in the foreground: a full default load, which also applies pendingPath.
			loadPageSafely(null);
		} else {
			// A settings link's key in the launch intent stops any reload here. Without one, a
			// forced reload goes straight to reloadPage; otherwise only a traffic or browser-setup
			// page whose data is out of date is reloaded.
			if (!needsReload || hasLinkKey) {
				WebView wv = webView;
				if (wv == null || needsReload || !foreground) {
					return;
				}
				String url = wv.getUrl();
				if (url == null || url.isEmpty()) {
					return;
				}
				String path = extractPath(url);
				// Only the traffic and browser setup pages are refreshed, and only when their data is outdated
				if (path == null || !path.contains("/traffic") && !path.contains("/setbrowser") || get_is_guitraffic_actual() != 0) {
					return;
				}
			}
			reloadPage(null);
		}
	}

	public boolean installUpdate(String apkPath) {
		File apkFile = new File(apkPath);
		if (!apkFile.exists())
			return false;

		Intent intent;
		Uri packageURI;
		try {
			// Up to API 23 the package is written into an installer session directly, and true is
			// returned once the session is committed.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				InputStream is = new FileInputStream(apkFile);
				installFromStream(is, "com.jallalor");
				return true;
			} else {
				// Later versions hand the file to the installer as a content URI from
				// FileProvider; the authority string must match the provider declared for the app.
				packageURI = FileProvider.getUriForFile(ApplicationEx.getAppContext(), "com.jallalor", apkFile);
				appContext.grantUriPermission("com.jallalor", packageURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
				intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
				intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.jallalor");
				intent.setDataAndType(packageURI, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Set to 2 before launching; request 3's result, or onDestroy, replaces it and
				// ends the loop. The caller must be off the main thread, since onActivityResult
				// runs there.
				apkInstallResult = 2;
				startActivityForResult(intent, 3);
				while (apkInstallResult == 2) {
					Thread.sleep(100);
				}
				boolean result = (apkInstallResult == -1);
				// Reset to idle so the next install starts from a known state.
				apkInstallResult = 1;
				return result;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets the result flags to idle, since onDestroy of an earlier instance left them at 0.
		apkInstallResult = 1;
		RequestInstallCertResult = 1;
		RequestVpnResult = 1;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		splashImage = findViewById(R.id.imageView);
		// The splash sits above the web container (z 2 over z 1), and the container starts hidden;
		// releaseWebView2 returns both to this layout.
		splashImage.setZ(2);
		splashImage.setVisibility(View.VISIBLE);

		webContainer = findViewById(R.id.relativeView);
		webContainer.setZ(1);
		webContainer.setVisibility(View.INVISIBLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Published only after the views are bound, so static helpers never see an activity with
		// null views.
		instance = this;

		// Split thread
		Runnable abTask = new BatteryPromptHost() {
			@Override
			public void run() {
				try {
					// Waits 5 s on the pool thread, then posts the battery prompt to the UI
					// thread.
					Thread.sleep(5 * 1000);
					BatteryOptimizationPrompt dialog = new BatteryOptimizationPrompt(this);
					runOnUiThread(dialog);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		ThreadPools.executor.execute(abTask);
	}

	/**
	 * Gives the anonymous runnable an activity field, so BatteryOptimizationPrompt, which receives
	 * the runnable, can reach the activity through it.
	 */
	public abstract class BatteryPromptHost implements Runnable {
		public final MainActivity activity = MainActivity.this;
	}

	@Override
	public void onDestroy() {
		inForeground = false;
		externalActivityLaunched = false;
		// The WebView is torn down while instance is still set; the teardown itself is posted to
		// the UI thread.
		releaseWebView2();
		splashImage = null;
		webContainer = null;
		instance = null;

		// Setting the results to 0 also ends any installUpdate wait loop still sleeping.
		apkInstallResult = 0;
		RequestInstallCertResult = 0;
		RequestVpnResult = 0;

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (recordPauseTime) {
			lastPausedDate = new Date().getTime();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty grantResults means the request was cancelled; otherwise the permission is
		// checked again instead of reading the array.
		if (requestCode == 13434 && grantResults.length > 0) {
			if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				runqra();
		} else if (requestCode == 13455 && grantResults.length > 0) {
			if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Intent chooseFile;
				Intent intent;

				chooseFile = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
				intent = Intent.createChooser(chooseFile, getString(R.string.selectfile));
				// Request 9 comes back to onActivityResult, which starts the import task.
				startActivityForResult(intent, 9);
			}
		} else if (requestCode == 13466 && grantResults.length > 0) {
			if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Intent intent;
				intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("application/txt");
				intent.putExtra(Intent.EXTRA_TITLE, "domains.txt");
				// Request 10 comes back to onActivityResult, which starts the export task.
				intent.putExtra("opcode", 10);
				startActivityForResult(Intent.createChooser(intent, getString(R.string.selectfile)), 10);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// The loader thread starts only when the activity was not already in the foreground, that
		// is on first start or after a real trip to the background.
		if (!inForeground) {
			new Thread(new Runnable() {
				public void run() {
					prepareWebView(MainActivity.this);
					// Polls every 100 ms with no time limit until the core reports status 6 or
					// higher and WebView setup has finished; an interrupt abandons the load.
					while ((MainActivity.get_core_status() < 6) || loadingWebView) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}

					// If the boot receiver stopped filtering, the flag is cleared and filtering is
					// restarted when the user had it on and it isn't running, waiting up to 10 s
					// for the toggle.
					if (get_stopped_by_bootupreceiver() != 0) {
						set_stopped_by_bootupreceiver(0);
						boolean switch_filtration_enabled_byuser = get_switch_filtration_enabled_byuser() != 0;
						boolean vpnStarted = get_status_filtration_is_running() != 0;
						log_via_core("Start - filtration after stopping it by force of BootUpReceiver.onReceive() status - " + switch_filtration_enabled_byuser);
						if (switch_filtration_enabled_byuser && !vpnStarted) {
							log_via_core("Start - Starting filtration after stopping it by force of BootUpReceiver.onReceive() BEGIN");
							start_filtering(false);
							MainActivity.waitForFiltrationToggle();
							log_via_core("Start - Starting filtration after stopping it by force of BootUpReceiver.onReceive() - FINISHED. Status - " + (get_switch_filtration_enabled_byuser() != 0));
						}
						log_via_core("Start - onLoadComplete SetStoppedByBootUpReceiver(false)");

					}
					loadPageSafely(null);
				}

			}).start();
		}

		// Coming back from an activity this one launched leaves inForeground as it was; the flag
		// is cleared either way.
		if (!externalActivityLaunched) {
			inForeground = true;
		}
		externalActivityLaunched = false;
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// While an install or certificate screen is pending, stopping keeps all state, so the
		// return to this activity does not reload.
		if (apkInstallResult == 2 || RequestInstallCertResult == 2) {
			return;
		}

		// Leaving for an activity this one launched counts as staying in the foreground; the flag
		// is cleared here.
		if (externalActivityLaunched) {
			externalActivityLaunched = false;
			return;
		}

		if (webView != null) {
			String path = webView.getUrl();
			if (path != null && path.isEmpty()) {
				path = null;
			}
			path = extractPath(path);
			if (path != null) {
				// On traffic, browser-setup and wizard pages the activity stays marked as
				// foreground; traffic and browser-setup also tell the core their data is current,
				// which onResume checks later.
				if (path.contains("/traffic")
						|| path.contains("/setbrowser")
						|| path.contains("/wizard")
				) {
					if (path.contains("/traffic") || path.contains("/setbrowser"))
						set_guitraffic_actual();
					return;
				}
			}
		}
		// Otherwise it is marked as in the background, and the current path is kept for the next
		// load; "/" is not kept because the default load opens it anyway.
		inForeground = false;
		String path = null;
		if (webView != null) {
			path = extractPath(webView.getUrl());
			pendingPath = path;
			if (pendingPath != null && pendingPath.compareTo("/") == 0) {
				pendingPath = null;
			}
		}
	}

	public static void waitForFiltrationToggle() {
		// Sleeps before each check, so it waits at least 100 ms and at most 100 times 100 ms, 10
		// s, returning once the core reports no toggle under way.
		int counter = 100;
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			--counter;
		} while (is_filtration_toggling_in_progress() != 0 && counter > 0);
	}

	public static boolean reloadPage(final String localPath) {
		final MainActivity mainact = MainActivity.GetMainActivity();
		if (mainact != null && mainact.webView != null) {
			mainact.runOnUiThread(new Runnable() {
				// With localPath null the current page is always rebuilt; otherwise only when its
				// extracted path equals localPath.
				void reload(String fullPath) {
					if (fullPath != null) {
						String dataUrl = extractPath(fullPath);
						String prefix = localPath;
						if (prefix != null && dataUrl.endsWith("#/")) {
							dataUrl = dataUrl.substring(0, dataUrl.length() - 2);
						}
						if (prefix == null || dataUrl.compareTo(prefix) == 0) {
							{
								// This runs on the UI thread, where runOnUiThread executes its
								// action at once, so the teardown and setup happen in order before
								// loadPage.
								mainact.releaseWebView2();
								MainActivity.prepareWebView(mainact);
								mainact.loadPage(fullPath);
							}
						}
					}
				}

				public void run() {
					WebView wv = mainact.webView;
					String fullPath = null;
					if (wv != null) {
						fullPath = wv.getUrl();
					} else {
						// Without a WebView the managing page's URL is used as the page to
						// rebuild.
						fullPath = buildManagingUrl();
					}
					reload(fullPath);
				}

			});
			// true means the rebuild was posted, not that it ran.
			return true;
		} else return false;
	}

	public static boolean updateStatus(String status_text, String stats_text) {
		try {
			// Passes the texts to the VPN service's notification, stats first and status second.
			NFVpnService.updateNotification(stats_text, status_text);
		} catch (Exception ex) {
			Log.i("com.jallalor", ex.getMessage());
		}
		return false;
	}

	public static String buildManagingUrl() {
		String url = get_managing_server_port() > 0 ? "http://127.0.0.1:" + get_managing_server_port() + "/?type=40&action=6" : "";
		return url;
	}

	public static String extractPath(String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		// Returns everything from the first '/' after the query: "...action=6#/traffic" gives
		// "/traffic", the bare URL gives "/", and a URL without the query gives null.
		String query = "/?type=40&action=6";
		int qi = url.indexOf(query);
		if (qi != -1) {
			int seppos = url.indexOf("/", qi + query.length());
			if (seppos != -1) {
				return url.substring(seppos);
			} else {
				return "/";
			}
		}
		return null;
	}

	public final void requestReadStoragePermission() {
		// Code 13455 is handled in onRequestPermissionsResult, which opens the file picker once
		// access is granted.
		ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13455);
	}

	public final void requestWriteStoragePermission() {
		// Code 13466 is handled in onRequestPermissionsResult, which opens the save dialog once
		// access is granted.
		ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13466);
	}

	public final void loadPage(final String localPath) {
		// Nothing happens without a WebView; a ready WebView is only reloaded when a path is given
		// or one is pending.
		if (webView != null && (!webReady || localPath != null || pendingPath != null)) {
			// "reload" reloads the current page in place and leaves webReady and pendingPath
			// untouched.
			if (localPath != null && localPath.compareTo("reload") == 0) {
				runOnUiThread(new Runnable() {
					void load() {
						webView.reload();
					}

					public void run() {
						load();
					}

				});
				return;
			}
			{
				String fullPath = localPath;
				if (fullPath == null || fullPath.isEmpty()) {
					fullPath = buildManagingUrl();
				}
				currentUrl = fullPath;
				if (fullPath != null && !fullPath.isEmpty()) {
					if (pendingPath != null && !pendingPath.isEmpty()) {
						// The pending path becomes a fragment only on a default load: pendingPath
						// "/traffic" gives "...?type=40&action=6#/traffic". An explicit path
						// discards it.
						if (localPath == null) {
							currentUrl += "#" + pendingPath;
						}
						pendingPath = null;
					}
					runOnUiThread(new Runnable() {
						void load() {
							{
								WebView wv = webView;
								if (wv != null) {
									String dataUrl = wv.getUrl();
									// A trailing "#/" is removed so the root page compares equal
									// to the bare managing URL; the same address is reloaded in
									// place, a different one is navigated to.
									if (dataUrl != null && dataUrl.endsWith("#/")) {
										dataUrl = dataUrl.substring(0, dataUrl.length() - 2);
									}
									// currentUrl is read when the runnable runs, so another
									// loadPage before then changes which address is loaded.
									String prefix = currentUrl;
									if (prefix != null && dataUrl != null && dataUrl.compareTo(prefix) == 0) {
										wv.reload();
									} else {
										wv.loadUrl(currentUrl);
									}
								}
							}
						}

						public void run() {
							load();
						}

					});
					// Set as soon as the load is posted, before it has run.
					webReady = true;
				}
			}
		}
	}

	public final void loadPageSafely(String path) {
		// Taking uiLock keeps a load from running alongside WebView setup or teardown, which hold
		// the same lock.
		synchronized (uiLock) {
			loadPage(path);
		}
	}

	public void loadActivationPage(String qr) {
		// Scanned texts of 8 characters or fewer are ignored.
		if (qr != null && qr.length() > 8) {
			try {
				String dataUrl = webView.getUrl();
				URL url = new URL(dataUrl);

				String schema, host;
				schema = url.getProtocol();
				host = url.getHost();
				int port = url.getPort();

				String baseUrl = schema + "://" + host + ":" + port + "/";

				// The scanned text is sent as the key parameter, and the page opens at its
				// activation route.
				String activationUrl = baseUrl + "?type=40&action=6" + "&key=" + qr + "#/activation";
				webView.loadUrl(activationUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void releaseWebView2() {
		log_via_core("releaseWebView()");
		synchronized (uiLock) {
			// The flags are cleared at once under the lock, while the view work is posted to the
			// UI thread.
			loadingWebView = false;
			webReady = false;

			runOnUiThread(new Runnable() {
				public void run() {
					{
						if (splashImage != null) {
							splashImage.setVisibility(View.VISIBLE);
						}
						if (webContainer != null) {
							webContainer.setVisibility(View.INVISIBLE);
							// The container drops the WebView before destroy is called, so the
							// view is out of the hierarchy when it is destroyed; the splash shows
							// again meanwhile.
							webContainer.removeAllViews();
						}
						if (webView != null) {
							webView.setVisibility(View.INVISIBLE);
							webView.setTag(null);
							webView.clearHistory();
							webView.removeAllViews();
							webView.destroy();
							webView = null;
						}
						webClientHelper = null;
					}
				}
			});
		}
	}

	public class JsBridge {
		@android.webkit.JavascriptInterface
		public void startextop(final String op) {
			Intent chooseFile;
			Intent intent;

			// op must be longer than 5 characters and is compared without regard to case; any
			// other value does nothing.
			if (op != null && op.length() > 5) {
				if (op.toLowerCase().equals("importdomainslists")) {
					chooseFile = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
					chooseFile.putExtra("opcode", 9);
					boolean hasStorperm = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					// Without permission it asks for it and returns; onRequestPermissionsResult
					// then opens an equivalent picker with the same request code.
					if (!hasStorperm) {
						MainActivity.this.requestReadStoragePermission();
						return;
					}
				} else if (op.toLowerCase().equals("exportdomainslists")) {
					chooseFile = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
					chooseFile.setType("application/txt");
					chooseFile.putExtra(Intent.EXTRA_TITLE, "domains.txt");
					chooseFile.putExtra("opcode", 10);
					boolean hasStorperm = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (!hasStorperm) {
						MainActivity.this.requestWriteStoragePermission();
						return;
					}
				} else
					return;
				intent = Intent.createChooser(chooseFile, getString(R.string.selectfile));
				// Code 9 for import and 10 for export; onActivityResult starts the matching
				// ImportExportTask with the chosen file.
				MainActivity.this.startActivityForResult(intent, op.toLowerCase().equals("importdomainslists") ? 9 : 10);

			}
		}
	}
}
