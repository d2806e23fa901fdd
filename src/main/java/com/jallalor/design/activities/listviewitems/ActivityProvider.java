/*
 * Lets a row reach its host Activity through its adapter.
 */
package com.jallalor.design.activities.listviewitems;

import android.app.Activity;

/** The screen a row acts for. */
public interface ActivityProvider {
    Activity getActivity();
}
