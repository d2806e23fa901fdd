/*
 * Shows traffic settings: three switches read from ActivationManager (only browser, only
 * messengers, block internet while the screen is inactive) and rows for app categories, clearing
 * statistics and server sync. Every control forwards its event to a listener object that is given
 * this activity. The package-private dialog and navigation methods can be reached from other
 * classes in this package. setupListeners, called from onCreate, stores the switches in fields
 * that onResume needs, and onResume reads all three states again each time the screen returns.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jallalor.config.ActivationManager;

public class ActivitySettingsTraffic extends Activity {

    Switch onlyBrowserSwitch;

    Switch onlyMessengersSwitch;

    Switch blockInetScreenInactiveSwitch;

    boolean updatingSwitches = false;

    /**
     * Opens the app categories screen on top of this one; this activity is not finished and stays
     * in the back stack.
     */
    final void openAppsCategories () {
        Intent intent = new Intent(ActivitySettingsTraffic.this, ActivityAppsCats.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before statistics are cleared. The OK and Cancel listener objects both
     * receive this activity, and this method changes nothing itself.
     */
    final void showClearStatisticsDialog () {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ActivitySettingsTraffic.this);
        dialog.setTitle (getString(R.string.clear_all));
        dialog.setMessage(getString(R.string.are_you_sure_to_clear_statistics));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setPositiveButton(getString(R.string.ok), new ClearStatisticsOkListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new ClearStatisticsCancelListener(this));
        dialog.show();
    }

    /**
     * This dialog and showWarningDialog use the same title and message and differ only in their
     * button listeners, so the caller's choice of method decides what OK and Cancel do.
     */
    final void showInternetWarningDialog () {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ActivitySettingsTraffic.this);
        dialog.setTitle (getString(R.string.warning));
        dialog.setMessage(getString(R.string.internet_only_for_warning));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setPositiveButton(getString(R.string.ok), new InternetWarningOkListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new InternetWarningCancelListener(this));
        dialog.show();
    }

    final void showWarningDialog () {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ActivitySettingsTraffic.this);
        dialog.setTitle (getString(R.string.warning));
        dialog.setMessage(getString(R.string.internet_only_for_warning));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setPositiveButton(getString(R.string.ok), new WarningOkListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new WarningCancelListener(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_traffic);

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
        // Set before super.onResume, so the flag is already true during the base call as well as
        // the refresh below.
        updatingSwitches = true;

        super.onResume();

        ActivationManager activationManager = ActivationManager.getInstance();

        // Each checked-change listener is also called by these setChecked calls whenever the
        // stored value differs from what the switch shows, and that happens while updatingSwitches
        // is true.
        onlyBrowserSwitch.setChecked(activationManager.isOnlyBrowserEnabled());
        onlyMessengersSwitch.setChecked(activationManager.isOnlyMessengersEnabled());
        blockInetScreenInactiveSwitch.setChecked(activationManager.isBlockInetScreenInactiveEnabled());

        updatingSwitches = false;
    }



    private void setupListeners() {

        LinearLayout layoutAppsCats = findViewById(R.id.linearLayoutSettingsAppsCats);
        // Row clicks go to listener objects given this activity, which can call the
        // package-private methods above.
        layoutAppsCats.setOnClickListener(new AppsCatsClickListener(this));

        LinearLayout layoutClearStats = findViewById(R.id.linearLayoutSettingsClearStatistics);
        layoutClearStats.setOnClickListener(new ClearStatisticsClickListener(this));

        LinearLayout linearLayoutSettingsSyncWithServer = findViewById(R.id.linearLayoutSettingsSyncWithServer);
        linearLayoutSettingsSyncWithServer.setOnClickListener(new SyncWithServerClickListener(this));

        onlyBrowserSwitch = findViewById(R.id.switchSettingsOnlyBrowser);
        // Starting state only; onResume, which follows onCreate, sets it again.
        onlyBrowserSwitch.setChecked(ActivationManager.getInstance().isOnlyBrowserEnabled());
        onlyBrowserSwitch.setOnCheckedChangeListener(new OnlyBrowserCheckedListener(this));

        onlyMessengersSwitch = findViewById(R.id.switchSettingsOnlyMessengers);
        onlyMessengersSwitch.setChecked(ActivationManager.getInstance().isOnlyMessengersEnabled());
        onlyMessengersSwitch.setOnCheckedChangeListener(new OnlyMessengersCheckedListener(this));

        blockInetScreenInactiveSwitch = findViewById(R.id.switchSettingsBlockInetScreenInactive);
        blockInetScreenInactiveSwitch.setChecked(ActivationManager.getInstance().isBlockInetScreenInactiveEnabled());
        blockInetScreenInactiveSwitch.setOnCheckedChangeListener(new BlockInetCheckedListener(this));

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
