/*
 * Editor for user-defined request rules, listed from a database cursor with an on/off switch and
 * menu actions. The switch starts from the value in AppSettings. applyRulesFilter saves the new
 * value and, when a proxy with a request filter exists, adds the stored rules to that filter as a
 * CountedRules under key 10000 or removes them by the same key. The add, edit and remove-all
 * actions open dialogs whose listener classes do the actual changes. The cursor belongs to the
 * adapter and is closed in onDestroy.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;
import com.jallalor.logic.filters.RequestFilter;
import com.jallalor.logic.filters.rules.CountedRules;
import com.jallalor.logic.proxy.ProxyManager;
import com.jallalor.logic.utils.NativeUtil;
import com.jallalor.design.activities.listviewitems.UserRulesAdapter;
import com.jallalor.stats.FileSizeFormat;
import com.jallalor.settings.AppSettings;

import java.util.ArrayList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Редактор пользовательских правил
 */
public class ActivityUserRules extends Activity {
    private static final Logger LOG = LoggerFactory.getLogger(ActivityUserRules.class);

    private ListView rulesListView;
    UserRulesAdapter rulesAdapter;
    Switch enableSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rules);

        rulesListView = findViewById(R.id.listViewUserRules);
        // The cursor stays open for as long as the adapter shows it and is closed in onDestroy
        // through rulesAdapter.getCursor().
        Cursor cursor = FileSizeFormat.getInstance().getDatabase().getUserRulesCursor();
        rulesAdapter = new UserRulesAdapter(this, cursor);
        rulesListView.setAdapter(rulesAdapter);
        rulesListView.setClickable(true);

        enableSwitch = findViewById(R.id.switchEnableUserRules);
        boolean enabled = AppSettings.getInstance().isUserRulesEnabled();
        // The stored value is applied before any listener is attached, so setting the initial
        // state does not run the change listener.
        enableSwitch.setChecked(enabled);
        enableSwitch.setOnClickListener(new UserRulesSwitchClickListener(this));
        enableSwitch.setOnCheckedChangeListener(new UserRulesCheckedChangeListener(this));

        rulesListView.setOnItemClickListener(new UserRuleItemClickListener(this));

        // Show the Up button in the action bar.
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window has no action bar, so all action bar styling
        // is skipped in that case.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            final int color = getResources().getColor(R.color.bg);
            // Paints the action bar with the app's bg colour, and Lollipop and later also lose the
            // bar's shadow.
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whatever cursor the adapter holds at this point, so a cursor swapped in later is
        // also released.
        rulesAdapter.getCursor().close();
    }

    /**
     * The setting is saved first, so the switch state persists even when no proxy exists and the
     * filter is left unchanged.
     */
    final void applyRulesFilter(boolean apply) {
        AppSettings.getInstance().setUserRulesEnabled(apply);
        if (apply) {
            // Start
            Set rules = LogDatabase.getInstance(ApplicationEx.getAppContext()).getUserRules();
            // The rule set is copied into a list before CountedRules wraps it. The 10000 passed
            // here is also passed to removeListRules on disable, so the two values must stay
            // equal.
            ArrayList userRules = new ArrayList<>(rules);
            // The rule set is passed as a raw ArrayList, so CountedRules gets no type check on its
            // elements.
            CountedRules userCountedRules = new CountedRules<>(10000, userRules);
            RequestFilter requestFilter = null;
            // getProxy is called twice here; a null proxy leaves requestFilter null, and then
            // nothing is added.
            if(ProxyManager.getInstance().getProxy() != null) {
                requestFilter = ProxyManager.getInstance().getProxy().getRequestFilter();
            }
            if(requestFilter != null) {
                requestFilter.addListRules(userCountedRules);
            }
        } else {
            // Stop
            RequestFilter requestFilter = null;
            if(ProxyManager.getInstance().getProxy() != null) {
                requestFilter = ProxyManager.getInstance().getProxy().getRequestFilter();
            }
            if(requestFilter != null) {
                // Removes the rule block that the enable branch added under key 10000.
                requestFilter.removeListRules(10000);
            }
        }
    }

    /**
     * Only asks for confirmation; the removal itself happens in RemoveAllConfirmListener when OK
     * is pressed.
     */
    void confirmRemoveAll() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.remove_all));
        adb.setMessage(getString(R.string.are_you_sure_to_remove_all));
        adb.setIcon(R.drawable.ic_launcher);
        adb.setPositiveButton(getString(R.string.ok), new RemoveAllConfirmListener(this));
        adb.setNegativeButton(getString(R.string.cancel), new RemoveAllCancelListener(this));
        adb.show();
    }

    /**
     * Static and given a Context and an adapter, so code outside this activity can also open the
     * editor. The rule id goes both to the listener, which uses it to update the rule, and to the
     * input dialog, which is pre-filled with the current text.
     */
    public static void showEditRuleDialog(final Context context, final CursorAdapter adapter, final int ruleId, final String prefillRuleStr) {
        EditUserRuleListener dialogListener = new EditUserRuleListener(ruleId, adapter);
        NativeUtil.showInputDialog(context, context.getString(R.string.edit_user_rule), dialogListener, ruleId, prefillRuleStr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove_all: {
                confirmRemoveAll();
                return true;
            }
            case R.id.menu_add: {
                showAddRuleDialog();
                return true;
            }
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    void showAddRuleDialog() {
        AddUserRuleListener dialogListener = new AddUserRuleListener(this);
        String prefillString = "";
        // Uses id 0 and an empty pre-fill, where showEditRuleDialog passes an existing rule's id
        // and text.
        NativeUtil.showInputDialog(this, getString(R.string.enter_user_rule), dialogListener, 0, prefillString);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.wldoms, menu);

        return true;
    }
}
