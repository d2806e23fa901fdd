package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class SecondOfFourClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public SecondOfFourClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the second view of a four-module row; the slot does not change behaviour.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
