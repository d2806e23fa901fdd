/*
 * Edits the two custom DNS servers in a dialog. Each click builds two single-line fields in a
 * vertical layout, pre-filled with the texts the DNS settings screen shows now. OK passes both
 * trimmed values to setDnsServers; Cancel has no listener, so it only closes the dialog and
 * nothing is stored.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Asks for the custom primary and secondary DNS servers; OK hands them to the screen. */
public class EditCustomDnsClickListener implements View.OnClickListener {
    private final ActivityDNSsettings activity;

    public EditCustomDnsClickListener(ActivityDNSsettings activity) {
        this.activity = activity;
    }

    /**
     * Makes an input field with a hint and starting text and adds it to parent, so the fields
     * appear in the order of the calls: primary above secondary.
     */
    private EditText field(LinearLayout parent, int hint, CharSequence text) {
        EditText field = new EditText(activity);
        field.setSingleLine();
        field.setHint(hint);
        field.setText(text);
        parent.addView(field);
        return field;
    }

    @Override
    public void onClick(View v) {
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        // Pre-filled from the screen's text views, so opening and confirming without edits stores
        // the same servers again.
        final EditText primary = field(fields, R.string.primary_dns, activity.primaryCustomText.getText());
        final EditText secondary = field(fields, R.string.secondary_dns, activity.secondaryCustomText.getText());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dns_custom)
                .setView(fields)
                .setPositiveButton(R.string.ok, (dialog, which) -> activity.setDnsServers(primary.getText().toString().trim(), secondary.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
