/*
 * Shows the top-level settings screen. onCreate sets the layout, gives the action bar an up arrow,
 * no elevation and the bg color, then calls setupListeners, which binds each row and switch to a
 * listener object that receives this activity. The two switches get their starting state from
 * ActivationManager only there, so they are not read again when the screen resumes. onResume and
 * onPause keep ApplicationEx.isSettingsActivityForeground true only while this screen is in the
 * foreground.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jallalor.ApplicationEx;
import com.jallalor.config.ActivationManager;

public class ActivitySettings extends Activity {

    private AlertDialog dialog = null;

    void setupListeners() {

        LinearLayout layoutLang = findViewById(R.id.linearLayoutSettingsLang);
        layoutLang.setOnClickListener(new LanguageClickListener(this));

        LinearLayout layoutFiltering = findViewById(R.id.linearLayoutSettingsFiltering);
        layoutFiltering.setOnClickListener(new FilteringClickListener(this));

        LinearLayout layoutTraffic = findViewById(R.id.linearLayoutSettingsTraffic);
        layoutTraffic.setOnClickListener(new TrafficClickListener(this));

        LinearLayout layoutNetwork = findViewById(R.id.linearLayoutSettingsNetwork);
        layoutNetwork.setOnClickListener(new NetworkClickListener(this));

        Switch switchAutoUpdate = findViewById(R.id.switchSettingsEnableAutoUpdate);
        switchAutoUpdate.setChecked(ActivationManager.getInstance().isAutoUpdateEnabled());
        // The listener gets the switch itself so it can read the new state. A click listener,
        // unlike a checked-change listener, is not called by the setChecked above, only by user
        // taps.
        switchAutoUpdate.setOnClickListener(new AutoUpdateClickListener(this, switchAutoUpdate));

        Switch switchAutoStart = findViewById(R.id.switchSettingsEnableAutoStart);
        switchAutoStart.setChecked(ActivationManager.getInstance().isAutoStartEnabled());
        switchAutoStart.setOnClickListener(new AutoStartClickListener(this, switchAutoStart));

        LinearLayout linearLayoutSettingsDoze = findViewById(R.id.linearLayoutSettingsDoze);
        // Doze settings exist from Android 6.0 (API 23). On older versions the row's parent is
        // hidden instead, which removes the whole group from the screen and requires that parent
        // to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            linearLayoutSettingsDoze.setOnClickListener(new DozeClickListener(this));
        } else {
            ((LinearLayout)linearLayoutSettingsDoze.getParent()).setVisibility(View.GONE);
        }

        LinearLayout layoutApplicationUpdate = findViewById(R.id.linearLayoutSettingsApplicationUpdate);
        layoutApplicationUpdate.setOnClickListener(new ApplicationUpdateClickListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setElevation is only available from API 21; zero removes the shadow under the action
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(0);
        int color = getResources().getColor(R.color.bg);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));

        setupListeners();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationEx.isSettingsActivityForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationEx.isSettingsActivityForeground = true;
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
