package com.jallalor.design.activities.listviewitems;

/** The list a ListViewItemFilteredApp row belongs to (the row keeps it and calls nothing on it). */
public interface FilteredAppListener {
}
