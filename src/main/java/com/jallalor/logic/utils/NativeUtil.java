/*
 * Shows plain alert dialogs, one with a message and one that collects a line of text. It also
 * forwards a received intent's description to the core log through MainActivity.
 */
package com.jallalor.logic.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.jallalor.MainActivity;

/** Plain dialogs of the settings screens; what the services receive goes to the native core's log. */
public final class NativeUtil {

    public static void showMessage(Context context, String message) {
        // The context must be able to show a window, such as an activity; OK only closes the
        // dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A text field with prefill; OK hands its text and the id to the listener. */
    public static void showInputDialog(Context context, String title, final InputDialogListener listener, final int id, String prefill) {
        // Single-line field. The text is read when OK is pressed, so the listener gets the final
        // edit.
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setText(prefill);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onInput(id, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void handleIntent(android.content.Intent intent) {
        MainActivity.log_via_core("intent " + intent);
    }
}
