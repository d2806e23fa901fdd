/*
 * Shows blocking statistics log rows in a list, filtered by the entry types that are ticked in the
 * options menu. A SelectionState holds the ticked types. queryLog turns that state into a
 * LogFilterQuery and runs it against the log store. refreshAdapter puts a fresh adapter on the
 * list after every resume and after every handled menu action. The menu checkboxes and
 * SelectionState are kept in step by hand, and selectionMap translates menu item ids into types.
 * The adapter's cursor is closed whenever it is replaced and when the activity is destroyed.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Switch;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;
import com.jallalor.db.StatisticsLog;
import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;
import com.jallalor.design.utils.SelectionState;
import com.jallalor.logic.logfiltering.LogFilterQuery;
import com.jallalor.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays the list of blocking statistics entries, filtered by the types selected in the options menu.
 */
public class ActivityBlockingStatistic extends Activity {

    /**
     * Starts from the stored on/off setting; changes go to the click and checked-change listeners
     * attached in onCreate.
     */
    Switch enableSwitch;
    private ListView statisticsList;

    private com.jallalor.design.activities.listviewitems.StatisticsAdapter adapter;

    /**
     * Holds the current filter: every query is built from it, and onCreateOptionsMenu reads it to
     * tick the menu items.
     */
    private SelectionState selectionState = new SelectionState	();

    private StatisticsLog logDatabase;

    /**
     * Kept from onCreateOptionsMenu so setAllChecked can tick items later; it is only assigned
     * once the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * Maps each of the six checkable filter item ids to its type; onCreate fills it before the
     * menu is inflated, because both menu callbacks look items up here.
     */
    private Map<Integer, BlockingStatisticsViewSettingsType> selectionMap = new HashMap<Integer, BlockingStatisticsViewSettingsType>();

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so entries logged while the screen was hidden appear in the
        // list.
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor held by the latest adapter; cursors of earlier adapters were already
        // closed by refreshAdapter.
        adapter.getCursor().close();
        ApplicationEx.activityDestroyed(this, "ActivityBlockingStatistic");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {


            case R.id.menu_clear_all:
                // Deletes all entries; the refreshAdapter call below then shows the emptied list.
                logDatabase.clearAll();
                break;

            case R.id.select_all:
                selectionState.setAllSelected(true);
                setAllChecked(true);
                break;
            case R.id.deselect_all:
                selectionState.setAllSelected(false);
                setAllChecked(false);
                break;

            case R.id.blocked_dns:
            case R.id.allowed_dns:
            case R.id.allowed_by_rule:
            case R.id.blocked_by_rule:
            case R.id.content_cut_rules:
            case R.id.content_injection:
                // item.isChecked() still holds the old state here, so the type is set to the state
                // the item is about to take, and the toggle below flips the checkbox to match. For
                // example, an unticked blocked_dns item selects BLOCKED_DNS and is then ticked.
                selectionState.setSelected(selectionMap.get(item.getItemId()), !item.isChecked());
                break;

            case android.R.id.home:
                finish();
                // Returns early without re-querying, since the activity is closing.
                return true;
            default:
                break;
        }


        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
        }

        // Runs after every item except home, rebuilding the list from the updated SelectionState.
        refreshAdapter();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectionMap.put(R.id.blocked_dns, BlockingStatisticsViewSettingsType.BLOCKED_DNS);
        selectionMap.put(R.id.allowed_dns, BlockingStatisticsViewSettingsType.ALLOWED_DNS);
        selectionMap.put(R.id.blocked_by_rule, BlockingStatisticsViewSettingsType.BLOCKED_BY_RULE);
        selectionMap.put(R.id.allowed_by_rule, BlockingStatisticsViewSettingsType.ALLOWED_BY_RULE);
        selectionMap.put(R.id.content_cut_rules, BlockingStatisticsViewSettingsType.CONTENT_CUT_RULES);
        selectionMap.put(R.id.content_injection, BlockingStatisticsViewSettingsType.INJECTION);

        setContentView(R.layout.activity_blocking_statistics);
        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setElevation(0);
        }

        // The log store must be set before queryLog runs, because the query is executed against
        // it.
        logDatabase = LogDatabase.getInstance();

        // The first query uses the default SelectionState.
        Cursor initialCursor = queryLog();


        int newColor = getResources().getColor(R.color.bg);


        bar.setBackgroundDrawable(new ColorDrawable(newColor));

        enableSwitch = findViewById(R.id.switchEnableBlockingStatistics);

        boolean isEnabled = AppSettings.getInstance().isBlockingStatisticsEnabled();

        enableSwitch.setChecked(isEnabled);

        enableSwitch.setOnClickListener(new SwitchClickListener(this));
        enableSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));

        statisticsList = findViewById(R.id.listViewBlockingStatistics);
        adapter = new com.jallalor.design.activities.listviewitems.StatisticsAdapter(this, initialCursor);
        adapter.initialize();
        statisticsList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blockingstatistics, menu);
        // Ticks each filter item from the current SelectionState, so a recreated menu shows the
        // same filter the list uses.
        menu.findItem(R.id.blocked_dns).setChecked(selectionState.isSelected(selectionMap.get(R.id.blocked_dns)));
        menu.findItem(R.id.allowed_dns).setChecked(selectionState.isSelected(selectionMap.get(R.id.allowed_dns)));
        menu.findItem(R.id.allowed_by_rule).setChecked(selectionState.isSelected(selectionMap.get(R.id.allowed_by_rule)));
        menu.findItem(R.id.blocked_by_rule).setChecked(selectionState.isSelected(selectionMap.get(R.id.blocked_by_rule)));
        menu.findItem(R.id.content_cut_rules).setChecked(selectionState.isSelected(selectionMap.get(R.id.content_cut_rules)));
        menu.findItem(R.id.content_injection).setChecked(selectionState.isSelected(selectionMap.get(R.id.content_injection)));

        optionsMenu = menu;

        return true;
    }


    /**
     * Ticks or unticks all six filter items for select-all or deselect-all; the caller changes
     * SelectionState itself.
     */
    private void setAllChecked(boolean isChecked) {
        optionsMenu.findItem(R.id.blocked_dns).setChecked(isChecked);
        optionsMenu.findItem(R.id.allowed_dns).setChecked(isChecked);
        optionsMenu.findItem(R.id.allowed_by_rule).setChecked(isChecked);
        optionsMenu.findItem(R.id.blocked_by_rule).setChecked(isChecked);
        optionsMenu.findItem(R.id.content_cut_rules).setChecked(isChecked);
        optionsMenu.findItem(R.id.content_injection).setChecked(isChecked);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a new adapter over a fresh query instead of swapping cursors. The old cursor is
     * closed only after the list holds the new adapter, so the list is not left reading a closed
     * cursor.
     */
    private void refreshAdapter() {
        Cursor cursor = queryLog();
        Cursor replaced = adapter.getCursor();
        adapter = new com.jallalor.design.activities.listviewitems.StatisticsAdapter(this, cursor);
        adapter.initialize();
        statisticsList.setAdapter(adapter);
        replaced.close();
    }

    /**
     * Turns the selected types into a query string with its arguments and runs it on the log
     * store; the returned cursor must be closed by whoever keeps it.
     */
    private Cursor queryLog() {
        LogFilterQuery query = new LogFilterQuery(selectionState);
        return logDatabase.query(query.buildQuery(), query.getArguments());
    }

}
