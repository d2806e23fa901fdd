package app.notify.scan;

import android.view.View;

/**
 * Opens a web search for the ad network tagged on the clicked view.
 */
public class ThirdOfFourClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public ThirdOfFourClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Serves the third view of a four-module row; the slot does not change behaviour.
     */
    @Override
    public void onClick(View v) {
        adapter.openSearch(v);
    }
}
