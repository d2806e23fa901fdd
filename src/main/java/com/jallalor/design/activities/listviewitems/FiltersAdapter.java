/*
 * Lists the installed filter ids and builds each row from string resources named after the id and
 * from AppSettings. onFilterChanged redraws the list, so getView reads the stored settings again.
 */
package com.jallalor.design.activities.listviewitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.logic.config.ConfigHelper;
import com.jallalor.logic.resources.RawResources;
import com.jallalor.settings.AppSettings;

/**
 * The installed filter lists (ListViewItemFilter rows): name, description and whether each is on.
 * A change shows the stored choices again.
 */
public class FiltersAdapter extends ArrayAdapter<Integer> implements FilterListener {

    public FiltersAdapter(Activity host) {
        // The id list comes from ConfigHelper once, when the adapter is built.
        super(host, 0, ConfigHelper.getInstance(host, false).getInstalledFilters());
    }

    @Override
    public void onFilterChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped, and new rows get this adapter as their
        // FilterListener.
        ListViewItemFilter row = convertView instanceof ListViewItemFilter ? (ListViewItemFilter) convertView : new ListViewItemFilter(getContext(), this);
        int id = getItem(position);
        row.setFilterId(id);
        // The texts are looked up by name, so id 3 uses filter_name_3 and filter_desc_3.
        row.setFilterName(getContext().getString(RawResources.getResourceIdByType("filter_name_" + id, "string")));
        row.setFilterDescription(getContext().getString(RawResources.getResourceIdByType("filter_desc_" + id, "string")));
        // The on/off state is read from stored settings, so a redraw after a task shows what was
        // saved.
        row.setFilterEnabled(AppSettings.getInstance().isFilterEnabled(id));
        return row;
    }
}
