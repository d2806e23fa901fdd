/*
 * Shows the filtering settings: rows that open the filter, app, whitelist and statistics screens,
 * plus DNS and HTTPS filtering switches. setupListeners, called from onCreate, stores both
 * switches in fields. onResume always follows onCreate and relies on those fields. Each time the
 * screen returns, it reads the switch states again from ActivationManager and AppSettings.
 * updatingSwitches is true only while onResume writes those states.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jallalor.logic.cert.CustomCaBuilder;
import com.jallalor.config.ActivationManager;
import com.jallalor.settings.AppSettings;

public class ActivitySettingsFiltering extends Activity {

    Switch dnsFilteringSwitch;

    Switch httpsFilteringSwitch;

    boolean updatingSwitches = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_filtering);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(0);

        int color = getResources().getColor(R.color.bg);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));

        setupListeners();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Raised before any setChecked call and lowered after the last one, so the whole refresh
        // runs with the flag true.
        updatingSwitches = true;
        ActivationManager activationManager = ActivationManager.getInstance();

        if(!AppSettings.getInstance().isCustomCaInstalled()){
            // When AppSettings reports no custom CA, one is built and stored before the switches
            // are set, so the HTTPS check below reads AppSettings after that attempt.
            AppSettings.getInstance().setCustomCa(CustomCaBuilder.build(this,"Sample CUSTOM CA"));
        }

        dnsFilteringSwitch.setChecked(activationManager.isDnsFilteringEnabled());

        // HTTPS filtering is shown as on only while the custom CA is installed
        boolean httpsFilteringShown = ActivationManager.getInstance().isHttpsFilteringEnabled() && AppSettings.getInstance().isCustomCaInstalled();

        httpsFilteringSwitch.setChecked(httpsFilteringShown);


        updatingSwitches = false;
    }

    private void setupListeners() {

        LinearLayout layoutAdFilters = findViewById(R.id.linearLayoutSettingsAdFilters);
        layoutAdFilters.setOnClickListener(new AdFiltersClickListener(this));

        LinearLayout layoutUserFilter = findViewById(R.id.linearLayoutSettingsUserFilter);
        layoutUserFilter.setOnClickListener(new UserFilterClickListener(this));

        LinearLayout layoutFilteredApps = findViewById(R.id.linearLayoutSettingsFilteredApps);
        layoutFilteredApps.setOnClickListener(new FilteredAppsClickListener(this));

        LinearLayout layoutDomainsWlist = findViewById(R.id.linearLayoutSettingsDomainsWhitelist);
        layoutDomainsWlist.setOnClickListener(new DomainsWhitelistClickListener(this));

        LinearLayout layoutAppsWlist = findViewById(R.id.linearLayoutSettingsAppsWhitelist);
        layoutAppsWlist.setOnClickListener(new AppsWhitelistClickListener(this));

        LinearLayout layoutInstallCertFF = findViewById(R.id.linearLayoutSettingsInstallCertFirefox);
        layoutInstallCertFF.setOnClickListener(new InstallCertFirefoxClickListener(this));

        LinearLayout layoutStatistics = findViewById(R.id.linearLayoutSettingsStatistics);
        layoutStatistics.setOnClickListener(new StatisticsClickListener(this));

        httpsFilteringSwitch = findViewById(R.id.switchSettingsEnableHTTPSFiltering);
        // This raw value is only a starting point: onResume runs after onCreate and replaces it
        // with the value that also requires the custom CA.
        httpsFilteringSwitch.setChecked(ActivationManager.getInstance().isHttpsFilteringEnabled());
        // A checked-change listener is called by programmatic setChecked when the state changes,
        // such as the call in onResume, not only by user taps.
        httpsFilteringSwitch.setOnCheckedChangeListener(new HttpsFilteringCheckedListener(this));

        dnsFilteringSwitch = findViewById(R.id.switchSettingsEnableDnsFiltering);
        dnsFilteringSwitch.setChecked(ActivationManager.getInstance().isDnsFilteringEnabled());
        // The DNS switch uses a click listener, which only user taps trigger, so the setChecked
        // calls here and in onResume do not reach it.
        dnsFilteringSwitch.setOnClickListener(new DnsFilteringClickListener(this));



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
