package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class FirstOfTwoClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public FirstOfTwoClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the first view of a two-module row; the slot does not change behaviour.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
