package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class SingleModuleClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public SingleModuleClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the only module view of a single-module row; behaviour matches other slots.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
