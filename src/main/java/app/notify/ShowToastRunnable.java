/*
 * Runnable that shows a toast with fixed text and duration on the activity, meant to be posted
 * with runOnUiThread as ImportExportTask does; any exception from creating or showing the toast is
 * printed and swallowed.
 */
package app.notify;

import android.widget.Toast;

import com.jallalor.MainActivity;

public class ShowToastRunnable implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int duration;

    public ShowToastRunnable(MainActivity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            Toast toast = Toast.makeText(activity,text,duration);
            toast.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
