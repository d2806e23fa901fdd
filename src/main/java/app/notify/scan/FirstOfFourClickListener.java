package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class FirstOfFourClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public FirstOfFourClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the first view of a four-module row; the slot does not change behaviour.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
