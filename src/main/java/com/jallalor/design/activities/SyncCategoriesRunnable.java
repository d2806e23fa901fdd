package com.jallalor.design.activities;

/**
 * Category synchronisation. The category server is not rebuilt (README): the stored categories
 * stay as they are, and the screen that asked, if any, shows them again.
 */
public class SyncCategoriesRunnable extends LoadCategoriesRunnable {

    public SyncCategoriesRunnable(ActivityAppsCats instance, boolean onlyUnassigned) {
        super(instance);
    }

    @Override
    public void run() {
        if (activity != null)
            super.run();
    }
}
