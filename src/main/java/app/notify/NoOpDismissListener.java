/*
 * Dialog dismiss listener whose constructor and onDismiss take no action.
 */
package app.notify;

import android.content.DialogInterface;

import com.jallalor.MainActivity;

public class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public NoOpDismissListener(MainActivity activity) {

    }
    @Override
    public void onDismiss(DialogInterface dialog) { }
}
