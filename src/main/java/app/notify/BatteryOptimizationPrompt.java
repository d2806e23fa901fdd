/*
 * Shows a dialog asking the user to exempt the app from battery optimization, at most once per
 * opt-out. run() takes the activity from the host, checks PowerManager and whether any activity
 * handles the settings intent, then reads the "dispowoptkey" default preference. The dialog's
 * buttons are OpenSettingsClickListener and SaveDontShowClickListener, and both write the checkbox
 * state back to that same key, so a ticked box stops later prompts.
 */
package app.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.jallalor.MainActivity;
import com.jallalor.R;

public class BatteryOptimizationPrompt implements Runnable {
    public final MainActivity.BatteryPromptHost host;

    public BatteryOptimizationPrompt(MainActivity.BatteryPromptHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        MainActivity activity = this.host.activity;
        Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Both conditions must hold: the app must still be optimized, and the system must resolve
        // the settings intent; if no activity resolves it, the dialog is never shown, since its
        // positive button would have nothing to start.
        if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()) && activity.getPackageManager().resolveActivity(intent, 0) != null) {

            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (!defaultPreferences.getBoolean("dispowoptkey", false)) {
                // Inflated with a null parent because the dialog supplies its own container; the
                // checkbox comes from this same layout and goes to both listeners, which read its
                // state only when clicked.
                View layout = LayoutInflater.from(activity).inflate(R.layout.dlg_pwr, null, false);
                CheckBox checkBox = layout.findViewById(R.id.checkBoxDontShowAgain);
                AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setView(layout).setCancelable(true).setPositiveButton(R.string.opensettings, new OpenSettingsClickListener(activity, defaultPreferences, checkBox, intent)).setNegativeButton(android.R.string.no, new SaveDontShowClickListener(activity, defaultPreferences, checkBox)).setOnDismissListener(new NoOpDismissListener(activity));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

}
