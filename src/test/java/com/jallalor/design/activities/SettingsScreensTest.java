/*
 * Robolectric tests of the settings screens. Switches write to ActivationManager, and a newly
 * built screen shows the saved value. Rows open sub-screens, and picking a language finishes the
 * settings screen. The filtering screen creates a custom CA, and the traffic screen asks for
 * confirmation before limiting internet to the browser and before clearing statistics.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Switch;

import com.jallalor.ApplicationEx;
import com.jallalor.config.ActivationManager;
import com.jallalor.settings.AppSettings;
import com.jallalor.stats.FileSizeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jallalor.design.activities.Screens.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void settingsSaveTheirSwitchesAndOpenTheSubScreens() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Building the settings screen sets the foreground flag in ApplicationEx.
        assertTrue(ApplicationEx.isSettingsActivityForeground);
        Switch autoUpdate = settings.findViewById(R.id.switchSettingsEnableAutoUpdate);
        // Auto update starts on. One click turns it off, and a second screen reads it back as off.
        assertTrue(autoUpdate.isChecked());
        autoUpdate.performClick();
        assertFalse(ActivationManager.getInstance().isAutoUpdateEnabled());
        Switch again = Robolectric.buildActivity(ActivitySettings.class).setup().get().findViewById(R.id.switchSettingsEnableAutoUpdate);
        assertFalse(again.isChecked());

        settings.findViewById(R.id.linearLayoutSettingsTraffic).performClick();
        assertEquals(ActivitySettingsTraffic.class.getName(), nextScreen(settings));
        // The DNS sub-screen is reached from the network settings screen, not from the main
        // settings screen.
        ActivitySettingsNetwork network = Robolectric.buildActivity(ActivitySettingsNetwork.class).setup().get();
        network.findViewById(R.id.linearLayoutSettingsNetwork).performClick();
        assertEquals(ActivityDNSsettings.class.getName(), nextScreen(network));

        settings.findViewById(R.id.linearLayoutSettingsLang).performClick();
        // The languages appear as a ListView inside a dialog. Its rows must be laid out before
        // getChildAt(0) can be clicked.
        ListView languages = (ListView) shadowOf(Screens.dialog()).getView();
        shadowOf(languages).populateItems();
        languages.getChildAt(0).findViewById(R.id.textViewLang).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void filteringBuildsTheCustomCaAndSavesHttpsAndDns() {
        ActivitySettingsFiltering filtering = Robolectric.buildActivity(ActivitySettingsFiltering.class).setup().get();
        // Just building the filtering screen leaves a PEM certificate in the custom CA setting.
        assertTrue(AppSettings.getInstance().getCustomCa().startsWith("-----BEGIN CERTIFICATE-----"));
        Switch https = filtering.findViewById(R.id.switchSettingsEnableHTTPSFiltering);
        // HTTPS filtering starts off and DNS filtering starts on, so one click each turns them on
        // and off respectively.
        assertFalse(https.isChecked());
        https.performClick();
        assertTrue(ActivationManager.getInstance().isHttpsFilteringEnabled());
        Switch dns = filtering.findViewById(R.id.switchSettingsEnableDnsFiltering);
        dns.performClick();
        assertFalse(ActivationManager.getInstance().isDnsFilteringEnabled());

        // A fresh screen must show the flipped values read back from storage.
        filtering = Robolectric.buildActivity(ActivitySettingsFiltering.class).setup().get();
        assertTrue(((Switch) filtering.findViewById(R.id.switchSettingsEnableHTTPSFiltering)).isChecked());
        assertFalse(((Switch) filtering.findViewById(R.id.switchSettingsEnableDnsFiltering)).isChecked());
    }

    @Test
    public void trafficAsksBeforeLimitingTheInternetAndClearsStatistics() {
        ActivitySettingsTraffic traffic = Robolectric.buildActivity(ActivitySettingsTraffic.class).setup().get();
        Switch onlyBrowser = traffic.findViewById(R.id.switchSettingsOnlyBrowser);
        onlyBrowser.performClick();
        // The negative button cancels the change: the switch goes back to unchecked and the
        // setting stays off.
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(onlyBrowser.isChecked());
        assertFalse(ActivationManager.getInstance().isOnlyBrowserEnabled());
        onlyBrowser.performClick();
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ActivationManager.getInstance().isOnlyBrowserEnabled());

        // Traffic is added to stats index 0 so that clearing has something to remove. After the
        // confirmation, getReceived(20) reads 0.
        FileSizeFormat.getInstance().getStats(0).add(100, 200);
        traffic.findViewById(R.id.linearLayoutSettingsClearStatistics).performClick();
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, FileSizeFormat.getInstance().getStats(0).getReceived(20));
    }
}
