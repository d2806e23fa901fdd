/*
 * Runs a category sync in two steps: run builds an AppCategoriesRequest and sends it, and onResult
 * stores the answer and then reuses the inherited LoadCategoriesRunnable.run to reload the screen.
 * The object is its own KeyMessageListener, so both steps share the inherited activity field and
 * onlyUnassigned.
 */
package com.jallalor.design.activities;

import com.jallalor.ApplicationEx;
import com.jallalor.config.ActivationManager;
import com.jallalor.db.LogDatabase;
import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;
import com.jallalor.logic.keys.msgs.categories.AppCategoriesRequest;
import com.jallalor.logic.keys.msgs.categories.AppCategoriesResponse;
import com.jallalor.logic.utils.sender.MessageSenderProvider;
import com.jallalor.model.ItemAppCat;

/**
 * Category synchronisation: asks the app's server for the categories of the apps that use the
 * internet (only those without one when onlyUnassigned), stores its answers, and the screen that
 * asked, if any, shows them again.
 */
public class SyncCategoriesRunnable extends LoadCategoriesRunnable implements KeyMessageListener {
    private final boolean onlyUnassigned;

    public SyncCategoriesRunnable(ActivityAppsCats instance, boolean onlyUnassigned) {
        super(instance);
        this.onlyUnassigned = onlyUnassigned;
    }

    @Override
    public void run() {
        AppCategoriesRequest request = new AppCategoriesRequest();
        // With onlyUnassigned false every internet app is requested; with true only apps with no
        // stored category are, e.g. of apps A, B and C where B has one, the request lists A and C.
        for (ItemAppCat app : ItemAppCat.listInternetApps(ApplicationEx.getAppContext()))
            if (!onlyUnassigned || LogDatabase.getInstance().getAppCategory(app.packageName) == null)
                request.packages.add(app.packageName);
        // The empty AppCategoriesResponse passed here is the object onResult later casts back to
        // read the categories.
        MessageSenderProvider.create(ActivationManager.getServerUrls(), null).send(request, new AppCategoriesResponse(), this);
    }

    @Override
    public void onResult(KeyMessage request, KeyMessage response, int code, Exception exception) {
        // On an exception nothing is stored, but the screen is still reloaded from the categories
        // already in the database.
        if (exception == null)
            ((AppCategoriesResponse) response).categories.forEach(LogDatabase.getInstance()::setAppCategory);
        // activity is null when no screen asked for the sync, as with SyncWithServerClickListener;
        // then only the database changes.
        if (activity != null)
            super.run();
    }
}
