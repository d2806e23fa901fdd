package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class ThirdOfThreeClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public ThirdOfThreeClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the third view of a three-module row; the slot does not change behaviour.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
