/*
 * Turns a tap on the user rules list into the screen's static edit dialog, passing the adapter,
 * the row id and the rule text.
 */
package com.jallalor.design.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/** A tap on a rule opens it for editing. */
public class UserRuleItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityUserRules activity;

    public UserRuleItemClickListener(ActivityUserRules activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor rule = (Cursor) activity.rulesAdapter.getItem(position);
        // The row id is narrowed from long to int, and the text comes from the cursor's "rule"
        // column; if that column is missing, getColumnIndexOrThrow throws.
        ActivityUserRules.showEditRuleDialog(activity, activity.rulesAdapter, (int) id, rule.getString(rule.getColumnIndexOrThrow("rule")));
    }
}
