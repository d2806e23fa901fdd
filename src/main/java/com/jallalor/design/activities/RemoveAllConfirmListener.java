/*
 * The constructor overload, chosen by the static type the caller passes, decides which store is
 * emptied; the action is held as a Runnable until the confirm button runs it.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.domains.DomainStore;
import com.jallalor.model.UserRule;

/** Empties the list its screen shows: whitelisted apps, whitelisted domains, or user rules. */
public class RemoveAllConfirmListener implements DialogInterface.OnClickListener {
    private final Runnable removeAll;

    public RemoveAllConfirmListener(ActivityAppsWL activity) {
        removeAll = () -> LogDatabase.getInstance().removeAllWhitelistedApps();
    }

    public RemoveAllConfirmListener(ActivityDomainsWL activity) {
        removeAll = () -> DomainStore.getInstance().removeAllWhitelist();
    }

    /** The user-rules screen (ActivityUserRules). */
    public RemoveAllConfirmListener(Activity userRulesActivity) {
        removeAll = () -> {
            LogDatabase.getInstance().removeAllUserRules();
            // Runs after the delete, in the same runnable, so the two steps always happen together
            // and in this order.
            UserRule.updateIsModified();
        };
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        removeAll.run();
    }
}
