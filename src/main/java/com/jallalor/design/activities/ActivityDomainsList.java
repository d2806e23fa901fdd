/*
 * Lists the DNS cache held by the domain store and lets the user clear it after confirming.
 * onCreate queries the cache into a cursor that the adapter keeps until onDestroy closes it. The
 * options menu is inflated and then passed, together with the adapter, to MenuUtils.setupMenu.
 * Clearing goes through an OK/Cancel dialog whose buttons are handled by listener classes that
 * receive this activity.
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

import com.jallalor.stats.FileSizeFormat;
import com.jallalor.design.utils.MenuUtils;
import com.jallalor.logic.utils.NativeUtil;

public class ActivityDomainsList extends Activity {

    ListView domainsList;

    /**
     * Asks for confirmation first; the OK button is handled by ClearCacheConfirmListener and
     * Cancel by ClearCacheCancelListener.
     */
    void confirmClearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.clear_all));
        builder.setMessage(getString(R.string.are_you_sure_to_clear_dns_cache));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getString(R.string.ok), new ClearCacheConfirmListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new ClearCacheCancelListener(this));

        builder.show();
    }


    com.jallalor.design.activities.listviewitems.DomainsCacheAdapter adapter;

    public static void showEditDialog(Context ctx, CursorAdapter adapter, int domainId, String text) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domains_list);
        domainsList = findViewById(R.id.listViewDomains);

        // The cursor is handed to the adapter, which keeps it until onDestroy closes it.
        Cursor c = FileSizeFormat.getInstance()
                .getDomainStore()
                .queryDnsCache();
        adapter = new com.jallalor.design.activities.listviewitems.DomainsCacheAdapter(this, c);
        domainsList.setAdapter(adapter);


        ActionBar bar = getActionBar();
        // getActionBar can return null, for example under a theme without an action bar, and
        // styling is skipped in that case.
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bar.setElevation(0);
            }
            int newColor = getResources().getColor(R.color.bg);
            bar.setBackgroundDrawable(new ColorDrawable(newColor));
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cache cursor that the adapter has held since onCreate.
        adapter.getCursor().close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                confirmClearCache();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.domscache, menu);

        MenuUtils.setupMenu(this, menu, adapter);

        return true;
    }

    /**
     * Opens a text input with id 0 and an empty starting text; the entered name goes to
     * AddDomainDialogCallback.
     */
    void showAddDomainDialog() {
        AddDomainDialogCallback callback = new AddDomainDialogCallback(this);

        NativeUtil.showInputDialog(this, getString(R.string.enter_domain_name), callback, 0, "");
    }
}
