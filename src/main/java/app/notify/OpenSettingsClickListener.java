/*
 * Positive-button handler for the battery optimization dialog: it saves the checkbox state under
 * "dispowoptkey", then starts the settings intent built by BatteryOptimizationPrompt.
 */
package app.notify;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.jallalor.MainActivity;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final CheckBox checkBox;
    public final Intent intent;

    public OpenSettingsClickListener(MainActivity activity, SharedPreferences prefs, CheckBox checkBox, Intent intent) {
        this.activity = activity;
        this.prefs = prefs;
        this.checkBox = checkBox;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() writes in the background, so starting the settings screen does not wait on the
        // disk write.
        this.prefs.edit().putBoolean("dispowoptkey", this.checkBox.isChecked()).apply();
        this.activity.startActivity(this.intent);
    }
}
