/*
 * Builds a UserRule from each cursor row and binds it to a ListViewItemUserRules row.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.jallalor.model.UserRule;

/** The user rules (LogDatabase.getUserRulesCursor). */
public class UserRulesAdapter extends CursorAdapter {

    public UserRulesAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only builds an empty row; CursorAdapter fills it through bindView.
        return new ListViewItemUserRules(context);
    }

    /**
     * Reads columns by position: 0 is an int, 1 a string and 2 an int flag where any nonzero value
     * is true, so the query's column order must match.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ListViewItemUserRules) view).setValues(new UserRule(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) != 0));
    }
}
