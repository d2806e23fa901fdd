/*
 * Shows the list of available updates and keeps it refreshed while the screen is in front.
 * onCreate fetches a ConfigHelper, builds the list adapter from its update items, and starts an
 * update check only when none has been done and none is running. onResume starts a Timer that runs
 * an UpdateProgressTask every 100 ms. onPause and onDestroy cancel that timer. setIdle switches
 * the single button between its "update all" and "stop" labels.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import com.jallalor.ApplicationEx;
import com.jallalor.design.activities.listviewitems.UpdateItem;
import com.jallalor.design.activities.listviewitems.UpdateItemsAdapter;
import com.jallalor.logic.config.ConfigHelper;

import java.util.Date;
import java.util.Timer;

/**
 * Установка обновлений
 */
public class ActivityUpdates extends Activity implements UpdateListener {
    /**
     * Period between UpdateProgressTask runs, so the task runs about ten times per second.
     */
    private static final int REFRESH_INTERVAL_MS = 100;

    /**
     * Points to this activity from onCreate and onResume until onPause or onDestroy clears it; it
     * is also handed to the adapter in onCreate.
     */
    private ActivityUpdates currentActivity;
    private Timer updateTimer;

    private Button updateAllButton;
    private ListView updateListView;
    private UpdateItemsAdapter adapter;

    ConfigHelper updateManager;
    /**
     * True when no update is running; volatile makes a write from one thread visible to readers on
     * others.
     */
    volatile boolean idle;

    @Override
    protected void onResume() {
        super.onResume();

        currentActivity = this;
        // Each resume creates a fresh Timer; onPause cancels it, so a paused screen schedules no
        // task runs.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        currentActivity = null;
        // stopTimer checks for null, so calling it again after onPause has already cancelled the
        // timer does nothing.
        stopTimer();

        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updates);

        updateManager = ConfigHelper.getInstance(ApplicationEx.getInstance(), true);

        // Show the Up button in the action bar.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }

        currentActivity = this;

        UpdateItem[] updateItems = updateManager.getUpdateItems();
        adapter = new UpdateItemsAdapter(this, 0, updateItems, currentActivity);
        // Skips the check when an earlier one finished or an update is already running, so
        // reopening the screen does not start a second check.
        if(!updateManager.isUpdateChecked() && !updateManager.isUpdating()) {
            updateManager.checkForUpdates();
        }

        updateListView = findViewById(R.id.listViewUpdateItems);
        updateListView.setAdapter(adapter);

        // Sets the starting state without calling setIdle, so the button keeps its layout text
        // until setIdle is first called.
        idle = !updateManager.isUpdating();

        updateAllButton = findViewById(R.id.btnUpdateAll);
        updateAllButton.setOnClickListener(new UpdateAllClickListener(this));
    }

    @Override
    public void setIdle(boolean idle) {
        this.idle = idle;

        // Idle shows the label that starts updating all items; busy shows the label that stops
        // them.
        if(this.idle) {
            updateAllButton.setText(getResources().getString(R.string.update_all));
        } else {
            updateAllButton.setText(getResources().getString(R.string.update_stop));
        }
    }

    /**
     * Таймер на обновление полосок скачивания
     */
    protected void startTimer() {
        updateTimer = new Timer();
        UpdateProgressTask timerTask = new UpdateProgressTask(this, this);
        // The start time is now, so the first run is immediate; with a fixed rate, Timer runs late
        // tasks back to back to catch up to the 100 ms schedule.
        updateTimer.scheduleAtFixedRate(timerTask, new Date(System.currentTimeMillis()), REFRESH_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        currentActivity = null;

        super.onPause();
        stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void stopTimer() {
        // The null check makes stopTimer safe before the first startTimer and after an earlier
        // cancel.
        if(updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    protected UpdateItemsAdapter getAdapter() { return adapter; }
}
