/*
 * Shows the whitelisted applications from a database cursor through a WhitelistAppsAdapter and
 * lets the user add one or remove all from the menu. The cursor is queried in onCreate and closed
 * through the adapter in onDestroy, so the adapter holds it for the activity's lifetime. Adding
 * opens a dialog listing internet apps with icons, where a click goes to AppSelectedListener
 * together with that dialog; removing all first asks for confirmation.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.AppSelectionAdapter;
import com.jallalor.design.activities.listviewitems.WhitelistAppsAdapter;
import com.jallalor.model.ItemAppWL;
import com.jallalor.stats.FileSizeFormat;

import java.util.ArrayList;

/*
 * Document   : activity_wl_app
 */
public class ActivityAppsWL extends Activity {
	
	
	WhitelistAppsAdapter appsAdapter;
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_app);
		
		ListView listViewAppsWL = findViewById(R.id.listViewAppsWL);
		
		// The query runs synchronously on the UI thread while the screen is created.
		Cursor cursor = FileSizeFormat.getInstance().getDatabase().queryWhitelistedApps();
		appsAdapter = 
				new WhitelistAppsAdapter(this, cursor);
		listViewAppsWL.setAdapter(appsAdapter);

		listViewAppsWL.setClickable(true);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(0);
		}
		int color = getResources().getColor(R.color.bg);
	    actionBar.setBackgroundDrawable(new ColorDrawable(color));
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor the adapter has held since onCreate.
		appsAdapter.getCursor().close();
	}
	
	/**
     * Asks for confirmation before removing all whitelisted applications.
     */
	void confirmRemoveAll() {
		
		// OK goes to RemoveAllConfirmListener and cancel to RemoveAllCancelListener; nothing is
		// removed in this method.
		AlertDialog.Builder removeAppDialog = 
		new AlertDialog.Builder(ActivityAppsWL.this);
		
		removeAppDialog.setTitle(getString(R.string.remove_all));
    	
		removeAppDialog.setMessage(getString(R.string.are_you_sure_to_remove_all));
		removeAppDialog.setIcon(R.drawable.ic_launcher);
		
		removeAppDialog.setPositiveButton(getString(R.string.ok),new RemoveAllConfirmListener(this));
		removeAppDialog.setNegativeButton(getString(R.string.cancel),new RemoveAllCancelListener(this));
		removeAppDialog.show();
		
	}
	
	void showAddAppDialog() {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle(getString(R.string.set_app));
	
		ListView listView = new ListView(this);
		
		LinearLayout.LayoutParams layoutParamsAppsList = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParamsAppsList);
		alertDialog.setView(listView);
		
        alertDialog.setIcon(R.drawable.ic_launcher);
        
        // The list is built synchronously, before the dialog appears.
        ArrayList<ItemAppWL> itemApp = ItemAppWL.listInternetAppsWithIcons(this);
        
        final AppSelectionAdapter itemAppAdapter = 
		        new AppSelectionAdapter(ActivityAppsWL.this, 
		                        0, 
		                        itemApp);
        
        listView.setAdapter(itemAppAdapter);
        listView.setClickable(true);
        // Stops row children from taking focus, so a tap on a row reaches the item click listener.
        listView.setItemsCanFocus(false);
        									
		alertDialog.setNegativeButton(getString(R.string.cancel),new AddAppCancelListener(this));
		
		final AlertDialog dialog = alertDialog.show();
		
		// Set after show() because the listener is given the AlertDialog that show() returns.
		listView.setOnItemClickListener(
        		new AppSelectedListener(this, itemAppAdapter, dialog));
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * Method to handle the action bar back button.
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 	int id = item.getItemId();    
	 
	    switch (id) {
	    	
	        case android.R.id.home:
	        	
	            finish();    
	            return true;
	            
	        // menu_add and menu_remove_all come from the wldoms menu inflated in
	        // onCreateOptionsMenu; these cases fire only for items in that menu.
	        case R.id.menu_add:
	        	
	        	showAddAppDialog();
	        	return true;
	        	
	        case R.id.menu_remove_all:
	        	
	        	confirmRemoveAll();
	        	return true;

	    }
	   
	    return super.onOptionsItemSelected(item);    
	} 
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {  	
		 return super.onPrepareOptionsMenu(menu);
	}
	
	
	
	/* (non-Javadoc) 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.wldoms, menu);
		// Returning true shows the inflated wldoms menu.
		return true;
	}
}
