/*
 * A dialog button that closes its dialog and does nothing else; the cancel listeners of other
 * dialogs extend it without adding behaviour.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

/** A dialog button that only closes the dialog. */
public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
