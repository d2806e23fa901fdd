/*
 * Quick Settings tile that shows and toggles the filtration state held by MainActivity. Creating
 * the service, starting to listen and adding the tile set MainActivity.TileControlActivated to 1;
 * removing the tile or destroying the service set it to 0. refreshTile repaints from
 * get_status_filtration_is_running. onClick ignores taps while a toggle is underway, paints the
 * target state at once and then asks MainActivity to toggle. A preference listener repaints when
 * "tile_enabled" changes.
 */
package com.jallalor;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

@TargetApi(Build.VERSION_CODES.N)
public class JallalorTile extends TileService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate and cleared after super.onDestroy, so it is null whenever the service is not
     * alive.
     */
    public static JallalorTile instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MainActivity.log_via_core("Start - JallalorTile onCreate");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered on the default preferences and removed in onDestroy; only "tile_enabled"
        // changes trigger a repaint.
        preferences.registerOnSharedPreferenceChangeListener(this);

        MainActivity.TileControlActivated = 1;
    }

    @Override
    public void onDestroy() {
        MainActivity.TileControlActivated = 0;
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        instance = null;
        MainActivity.log_via_core("Start - JallalorTile onDestroy");
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Called when the Quick Settings become visible.
        MainActivity.log_via_core("Start - JallalorTile onStartListening");
        MainActivity.TileControlActivated = 1;

        // getQsTile can be null here, in which case refreshTile does nothing.
        refreshTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // Called when the Quick Settings become hidden again.
        MainActivity.log_via_core("Start - JallalorTile onStopListening");
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // Called when a new Tile is added.
        MainActivity.log_via_core("Start - JallalorTile onTileAdded");
        MainActivity.TileControlActivated = 1;

        refreshTile();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        // Called when a Tile is removed.
        MainActivity.log_via_core("Start - JallalorTile onTileRemoved");
        MainActivity.TileControlActivated = 0;
    }


    @Override
    public void onClick() {
        super.onClick();
        MainActivity.log_via_core("Start - JallalorTile onClick");

        // While a toggle is in progress the tap is dropped entirely, with no repaint and no second
        // toggle.
        if (MainActivity.is_filtration_toggling_in_progress() != 0)
            return;

        // Example: running status 1 gives needToStart false, so the tile is painted inactive and
        // toggle_filtration_via_tile_control(false) is called.
        final boolean needToStart = !(MainActivity.get_status_filtration_is_running() != 0);

        MainActivity.log_via_core("Start - JallalorTile update");
        Tile tile = getQsTile();
        if (tile != null) {
            // The tile shows the target state before the toggle finishes; it is corrected only by
            // a later refreshTile, for example when Quick Settings are opened again.
            tile.setState(needToStart ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.setIcon(Icon.createWithResource(this, needToStart ? R.drawable.ic_vector_icon_jallalor_active : R.drawable.ic_vector_icon_jallalor));
            tile.updateTile();
        }

        MainActivity.toggle_filtration_via_tile_control(needToStart);
    }

    public final void refreshTile() {
        MainActivity.log_via_core("Start - JallalorTile update");

        Tile tile = getQsTile();
        if (tile != null) {
            final int isRunning = MainActivity.get_status_filtration_is_running();
            // The active icon and state mean "running".
            final boolean running = isRunning != 0;

            tile.setIcon(Icon.createWithResource(this, running ? R.drawable.ic_vector_icon_jallalor_active : R.drawable.ic_vector_icon_jallalor));
            tile.setState(running ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MainActivity.log_via_core("Start - JallalorTile onSharedPreferenceChanged");
        if ("tile_enabled".equals(key)) {
            refreshTile();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the "stop_service" action is handled; stopSelfResult stops the service only if
        // startId is the most recent start request.
        if (intent.getAction().equals("stop_service")) {
            MainActivity.log_via_core("Start - JallalorTile Received Stop Foreground Intent");
            stopForeground(true);

            stopSelfResult(startId);
        }

        // NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
}
