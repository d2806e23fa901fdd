/*
 * Each test either starts MainActivity through MainRunner or sets MainActivity.appContext, then
 * calls one group of statics. It checks what Robolectric recorded: started intents, broadcasts,
 * shared preferences or returned values. Other apps are simulated by adding activities and intent
 * filters to the shadow package manager, and network state by the shadow ConnectivityManager. The
 * device CA store is the CaStore key store registered under a security provider, which is removed
 * after each test so it cannot reach another.
 */
package com.jallalor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import static com.jallalor.MainRunner.ROOT;
import static com.jallalor.MainRunner.until;
import static com.jallalor.MainRunner.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public statics the core calls: launchers, browser and store helpers, device information. */
@RunWith(RobolectricTestRunner.class)
public class CoreEntryPointsTest {
    /**
     * The content-blocker settings action; both browser settings helpers are tested against
     * handlers for it.
     */
    private static final String SAMSUNG_SETTING = "com.samsung.android.sbrowser.contentBlocker.ACTION_SETTING";

    @After
    public void removeCaStore() {
        Security.removeProvider("TestCaStore");
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs an activity of another app that handles the action (for data of the scheme, if given). */
    private static void handler(String pkg, String activity, String action, String scheme) {
        ComponentName component = new ComponentName(pkg, activity);
        // addActivityIfNotPresent makes the component known, and the filter with CATEGORY_DEFAULT
        // lets implicit intents resolve to it.
        packages().addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        packages().addIntentFilterForActivity(component, filter);
    }

    private static Intent next(Activity activity) {
        // Pops the next intent the activity started, so each call consumes one start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchersAndStoreLinksStartTheirScreens() {
        MainActivity main = MainRunner.start().get();
        // Each launcher returns true and starts exactly one intent, read back in call order.
        assertTrue(MainActivity.runposs());
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(main).getAction());
        assertTrue(MainActivity.initiateRateUs());
        assertEquals("market://details?id=com.jallalor", next(main).getDataString());
        assertTrue(MainActivity.openSamsungBrowserInstallDialog());
        assertEquals("market://details?id=com.sec.android.app.sbrowser", next(main).getDataString());
        assertTrue(MainActivity.openYandexBrowserInstallDialog());
        assertEquals("market://details?id=com.yandex.browser", next(main).getDataString());

        // without a store app the web listing opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handler("com.android.browser", "Browser", Intent.ACTION_VIEW, "https");
        assertTrue(MainActivity.initiateRateUs());
        assertEquals("https://play.google.com/store/apps/details?id=com.jallalor", next(main).getDataString());
    }

    @Test
    public void browserSettingsOpenTheContentBlockerScreenOfTheRightBrowser() {
        MainActivity main = MainRunner.start().get();
        // With no handler installed, both settings helpers return false.
        assertFalse(MainActivity.openSamsungBrowserSettings());
        assertFalse(MainActivity.openYandexBrowserSettings("com.yandex.browser"));

        handler("com.sec.android.app.sbrowser", "ContentBlockerSettings", SAMSUNG_SETTING, null);
        // Both packages register the same action, so the component chosen depends on the package
        // the helper is given.
        handler("com.yandex.browser", "YandexBlockerSettings", SAMSUNG_SETTING, null);
        assertTrue(MainActivity.openSamsungBrowserSettings());
        assertEquals("com.sec.android.app.sbrowser", next(main).getComponent().getPackageName());
        // the Yandex helper takes the listed browser that handles the Samsung action
        assertTrue(MainActivity.openYandexBrowserSettings(";com.yandex.browser;"));
        Intent yandex = next(main);
        assertEquals(SAMSUNG_SETTING, yandex.getAction());
        assertEquals(new ComponentName("com.yandex.browser", "YandexBlockerSettings"), yandex.getComponent());

        handler("com.yandex.browser", "YandexSettings", "com.yandex.browser.contentBlocker.ACTION_SETTING", null);
        // Once the package also handles its own action, that action is used even though the shared
        // one is still registered.
        assertTrue(MainActivity.openYandexBrowserSettings("com.yandex.browser"));
        assertEquals("com.yandex.browser.contentBlocker.ACTION_SETTING", next(main).getAction());

        // The update is a broadcast, not an activity start: it targets the given package and
        // carries this app's package URI as data, read from the last recorded broadcast.
        assertTrue(MainActivity.initiateFiltersUpdateInBrowsers("com.sec.android.app.sbrowser"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.samsung.android.sbrowser.contentBlocker.ACTION_UPDATE", update.getAction());
        assertEquals("package:com.jallalor", update.getDataString());
        assertEquals("com.sec.android.app.sbrowser", update.getPackage());
    }

    @Test
    public void updateTileControlFlipsTheTileSwitchAndRebuildsThePageOnRequest() {
        MainActivity main = MainRunner.start().get();
        WebView first = main.webView;
        // With false, tile_enabled is stored as true. With true, it is stored as false and the
        // WebView is replaced; the test waits for both a new instance and the URL ROOT.
        MainActivity.updateTileControl(false);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tile_enabled", false));
        MainActivity.updateTileControl(true);
        until(() -> main.webView != first && ROOT.equals(url(main)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tile_enabled", true));
    }

    @Test
    public void deviceInformationForTheCore() throws Exception {
        // These statics read MainActivity.appContext, so it is set directly instead of starting
        // the activity, and filtering is stopped first.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        MainActivity.stop_filtering();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo"); // an interface without a hardware address: no MAC line
        link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        link.addDnsServer(InetAddress.getByName("192.168.1.1"));
        link.setDhcpServerAddress((Inet4Address) InetAddress.getByName("192.168.1.2"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        // getNetworkInfo reports the type, the address with its /24 prefix, the DHCP server and
        // the DNS server, in that order.
        assertEquals(Arrays.asList("network_type: WIFI", "ip: 192.168.1.20/24", "dhcp: 192.168.1.2", "dns: 192.168.1.1"),
                MainActivity.getNetworkInfo());

        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        MainActivity.fillDataFromEnvironment(keys, values);
        // fillDataFromEnvironment appends to two parallel lists, so each key's value sits at the
        // same index.
        assertEquals(keys.size(), values.size());
        assertEquals(android.os.Build.MODEL, values.get(keys.indexOf("MODEL")));
        assertEquals(android.os.Build.VERSION.RELEASE, values.get(keys.indexOf("Version.RELEASE")));
        // The ABIs are joined with a semicolon after every entry; for example, ABIs a and b give
        // "a;b;".
        assertEquals(String.join(";", android.os.Build.SUPPORTED_ABIS) + ";", values.get(keys.indexOf("SUPPORTED_ABIS")));
        // Version.SDK_INT is expected not to be among the keys.
        assertFalse(keys.contains("Version.SDK_INT"));

        assertEquals(Collections.emptyList(), MainActivity.getInputLanguages());
        // In this setup getUidQ returns -1, and GetActivityResult(3) reads 0 for a request no
        // activity was started with.
        assertEquals(-1, MainActivity.getUidQ(4, 1, "10.0.0.1", 0, "10.0.0.2", 0));
        assertEquals(0, MainActivity.GetActivityResult(3));
    }

    @Test
    public void deviceInformationWithoutAnActiveNetwork() {
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        MainActivity.stop_filtering();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the type is UNKNOWN and a mac line carrying 02:00:00:00:00:00 is
        // added.
        assertEquals(Arrays.asList("network_type: UNKNOWN", "mac: 02:00:00:00:00:00"), MainActivity.getNetworkInfo());
    }

    @Test
    public void legacyDnsFollowsTheStoredChoice() {
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With nothing stored, getLegacyDns returns null.
        assertNull(MainActivity.getLegacyDns());
        prefs.edit().putInt("key_0045", 1).putString("key_0042", "9.9.9.9").commit();
        assertEquals("Custom User DNS||9.9.9.9||8.8.4.4||", MainActivity.getLegacyDns());
        prefs.edit().putInt("key_0045", 2).putString("key_0046", "Provider||1.1.1.1||").commit();
        // Choice 2 returns the string stored under key_0046 unchanged.
        assertEquals("Provider||1.1.1.1||", MainActivity.getLegacyDns());
    }

    /** The device's CA store ("AndroidCAStore"), holding the test CA only. */
    public static class CaStore extends KeyStoreSpi {
        /**
         * Static because the provider creates the store from its class name, so a static field is
         * the only way the test can hand it the certificate.
         */
        static Certificate ca;

        @Override public Certificate engineGetCertificate(String alias) { return ca; }
        /**
         * Exactly one alias, system:test, whose certificate is ca; the setters below throw, so the
         * store cannot be changed.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(Collections.singletonList("system:test")); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return "system:test".equals(alias); }
        @Override public int engineSize() { return 1; }
        @Override public boolean engineIsCertificateEntry(String alias) { return true; }
        @Override public boolean engineIsKeyEntry(String alias) { return false; }
        /**
         * The reverse lookup answers only for ca, so any other certificate is reported as absent.
         */
        @Override public String engineGetCertificateAlias(Certificate cert) { return cert.equals(ca) ? "system:test" : null; }
        @Override public Key engineGetKey(String alias, char[] password) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    @Test
    public void theCertificateOfTheCoreKeyIsFoundInTheCaStore() throws Exception {
        CaStore.ca = CertificateFactory.getInstance("X.509").generateCertificate(getClass().getResourceAsStream("test_ca.crt"));
        Security.addProvider(new Provider("TestCaStore", "1", "the device's CA store") {
            {
                // Mapping KeyStore.AndroidCAStore to CaStore makes
                // KeyStore.getInstance("AndroidCAStore") return this store for as long as the
                // provider stays registered.
                put("KeyStore.AndroidCAStore", CaStore.class.getName());
            }
        });
        String pem = new String(getClass().getResourceAsStream("test_ca.key").readAllBytes(), StandardCharsets.US_ASCII);
        // The PEM armour lines are stripped and the body is base64-decoded into the encoded key
        // bytes.
        byte[] key = Base64.decode(pem.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT);
        // The key belonging to the test CA is matched to the store's one certificate, so the call
        // returns true.
        assertTrue(MainActivity.isCertificateInstalledInAndroidStorage("", key));

        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        // A fresh 1024-bit RSA key matches no certificate in the store, and three arbitrary bytes
        // are no valid key; both cases return false rather than throwing.
        assertFalse(MainActivity.isCertificateInstalledInAndroidStorage("", rsa.generateKeyPair().getPrivate().getEncoded()));
        assertFalse(MainActivity.isCertificateInstalledInAndroidStorage("", new byte[]{1, 2, 3}));
    }
}
