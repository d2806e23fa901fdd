/*
 * Input-dialog callback that saves the edited text of the user rule whose id it was made with.
 */
package com.jallalor.design.activities;

import android.widget.CursorAdapter;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.utils.InputDialogListener;
import com.jallalor.model.UserRule;

/** Stores the edited text of a user rule (the list requeries on the change). */
public class EditUserRuleListener implements InputDialogListener {
    private final int ruleId;

    public EditUserRuleListener(int ruleId, CursorAdapter adapter) {
        this.ruleId = ruleId;
    }

    @Override
    public void onInput(int id, String text) {
        // Surrounding blanks are trimmed before saving; the id given to onInput is ignored in
        // favour of ruleId.
        LogDatabase.getInstance().updateUserRule(ruleId, text.trim());
        // Called after every saved edit, including one that leaves the text unchanged.
        UserRule.updateIsModified();
    }
}
