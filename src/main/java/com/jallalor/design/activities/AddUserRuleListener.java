/*
 * Dialog callback that ignores blank text, stores the trimmed rule through LogDatabase and marks
 * the user rules as changed.
 */
package com.jallalor.design.activities;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.utils.InputDialogListener;
import com.jallalor.model.UserRule;

/** Stores a new user rule, enabled. */
public class AddUserRuleListener implements InputDialogListener {
    public AddUserRuleListener(ActivityUserRules activity) {
    }

    @Override
    public void onInput(int id, String text) {
        if (text.trim().isEmpty())
            return;
        LogDatabase.getInstance().addUserRule(text.trim());
        // This runs after the insert, so the changed flag is raised only when a rule was actually
        // stored.
        UserRule.updateIsModified();
    }
}
