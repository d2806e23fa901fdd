/*
 * Lists the domain whitelist held by the domain store and lets the user add entries, edit them,
 * and remove all of them. The whitelist cursor feeds the adapter and is closed in onDestroy.
 * Tapping a row goes to WhitelistItemClickListener. The menu offers add, which opens an input
 * dialog, and remove all, which asks for confirmation first. normalizeDomain turns typed input
 * into a bare lowercase domain.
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
import com.jallalor.logic.utils.NativeUtil;

import org.apache.commons.lang.StringUtils;

public class ActivityDomainsWL extends Activity {

    ListView domainsList;



	/**
	 * Nothing is removed until the OK button's RemoveAllConfirmListener runs.
	 */
	void confirmRemoveAll(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.remove_all));
        builder.setMessage(getString(R.string.are_you_sure_to_remove_all));
        builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(getString(R.string.ok), new RemoveAllConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel), new RemoveAllCancelListener(this));

		builder.show();
	}


    com.jallalor.design.activities.listviewitems.DomainsWhitelistAdapter adapter;

    /**
     * Id 0 and an empty starting text open the input dialog for a new entry; AddDomainCallback
     * receives the result.
     */
    void showAddDomainDialog() {
        AddDomainCallback callback = new AddDomainCallback(this);

        NativeUtil.showInputDialog(this, getString(R.string.enter_domain_name), callback, 0, "");
    }

    static String normalizeDomain(String d) {
        String temp = StringUtils.lowerCase(d)
                .replaceAll("\\s+", "");

        // Strip the scheme prefix
        if(StringUtils.startsWith(temp, "https://") ||
                StringUtils.startsWith(temp, "http://") && StringUtils.length(temp) > temp.indexOf("//") + 2) {
            temp = StringUtils.substring(temp, temp.indexOf("//") + 2);
        }
        return temp.trim();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wl_domain);
        domainsList = findViewById(R.id.listViewDomainsWL);

        Cursor c = FileSizeFormat.getInstance()
        .getDomainStore()
        .queryWhitelist();


        adapter = new  com.jallalor.design.activities.listviewitems.DomainsWhitelistAdapter(this, c);
        domainsList.setAdapter(adapter);
        // Rows are made clickable so WhitelistItemClickListener receives taps.
        domainsList.setClickable(true);
        domainsList.setOnItemClickListener(new WhitelistItemClickListener(this));


        ActionBar bar = getActionBar();
        if(bar != null) {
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
        adapter.getCursor().close();
    }


    /**
     * Static, so it can be called with any context and adapter. The domain id is passed to both
     * the callback and the dialog, and text pre-fills the input.
     */
    public static void showEditDomainDialog(Context ctx, CursorAdapter adapter, int domainId, String text) {
        EditDomainCallback callback = new EditDomainCallback(domainId, adapter);

        NativeUtil.showInputDialog(ctx, ctx.getString(R.string.edit_domain_name), callback, domainId, text);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove_all:
                confirmRemoveAll();
                return true;
            case R.id.menu_add:
                showAddDomainDialog();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Only inflates the menu; its items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wldoms, menu);



        return true;
    }
    
}
