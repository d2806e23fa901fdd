/*
 * Shows the network settings screen, which has a single row. onCreate styles the action bar like
 * the other settings screens and calls setupListeners, and the home button closes the screen.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

public class ActivitySettingsNetwork extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_network);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Elevation can only be set from API 21; zero drops the action bar shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(0);
        int color = getResources().getColor(R.color.bg);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));

        setupListeners();

    }

    private void setupListeners() {

        LinearLayout layoutNetworkSettings = findViewById(R.id.linearLayoutSettingsNetwork);
        // The click is handled by a separate listener object that is given this activity.
        layoutNetworkSettings.setOnClickListener(new NetworkSettingsClickListener(this));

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
