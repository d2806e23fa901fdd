/*
 * Negative-button handler for the battery optimization dialog: it only records the checkbox state
 * under "dispowoptkey", and the dialog closes without opening settings. Leaving the box unticked
 * writes false, so declining keeps the prompt enabled.
 */
package app.notify;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.jallalor.MainActivity;

public class SaveDontShowClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;
    public final CheckBox checkBox;

    public SaveDontShowClickListener(final MainActivity activity, SharedPreferences prefs, CheckBox checkBox) {
        this.prefs = prefs;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.prefs.edit().putBoolean("dispowoptkey", this.checkBox.isChecked()).apply();
    }
}
