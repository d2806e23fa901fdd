/*
 * Loads the apps that use the internet, puts each one's stored category on it through
 * CategoryManager, then shows the list on the UI thread.
 */
package com.jallalor.design.activities;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.categories.CategoryManager;
import com.jallalor.model.ItemAppCat;

import java.util.List;

/** Loads the apps that use the internet with their stored categories, then shows the list. */
public class LoadCategoriesRunnable implements Runnable {
    final ActivityAppsCats activity;

    public LoadCategoriesRunnable(ActivityAppsCats activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<ItemAppCat> apps = ItemAppCat.listInternetApps(activity);
        LogDatabase db = LogDatabase.getInstance();
        for (ItemAppCat app : apps) {
            // A null result means no stored category, and that app keeps what ItemAppCat gave it.
            Byte category = db.getAppCategory(app.packageName);
            if (category != null)
                CategoryManager.getInstance().setCategory(app, category);
        }
        // The list is filled before runOnUiThread and only handed over here, where the adapter is
        // cleared, refilled and notified, then the content is shown.
        activity.runOnUiThread(() -> {
            activity.categoriesAdapter.items.clear();
            activity.categoriesAdapter.items.addAll(apps);
            activity.categoriesAdapter.notifyDataSetChanged();
            activity.showContent();
        });
    }
}
