/*
 * Shows applications with their categories in a list backed by an AppCategoriesAdapter that starts
 * empty. onCreate puts up a progress overlay and runs loadRunnable on the background executor, and
 * showContent hides the overlay again. From the menu, a confirmation dialog with an
 * only-unassigned checkbox leads to syncCategories, which shows the overlay again and runs a
 * SyncCategoriesRunnable in the background.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.AppCategoriesAdapter;
import com.jallalor.design.utils.CircleProgressBarCustom;
import com.jallalor.design.utils.MenuUtils;
import com.jallalor.logic.utils.AppExecutors;

import java.util.ArrayList;

/*
 * Document   : activity_app_cat 
 */
public class ActivityAppsCats extends Activity  {

	private ListView listView;
	/**
	 * Becomes true in onPause.
	 */
	boolean paused = false;
	/**
	 * List of app categories along with application names.
	 */
	AppCategoriesAdapter categoriesAdapter;
	
	/** 
	 * Method to display the applications with their names and associated categories.
	 * Shows the progress overlay and loads the categories in the background.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_cat);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(0);
		}		
		
		int color = getResources().getColor(R.color.bg);
	    actionBar.setBackgroundDrawable(new ColorDrawable(color));
	    
		listView = findViewById(R.id.listViewAppsCats);
		
		// Starts with an empty list; the list view gets the adapter before anything is loaded.
		categoriesAdapter = new AppCategoriesAdapter(this, 0, new ArrayList<>());
		listView.setAdapter(categoriesAdapter);
		listView.setClickable(true);
		
		LinearLayout linearLayoutLoadingCat = 
				(LinearLayout) findViewById(R.id.linearLayoutProgressControls);
		
		CircleProgressBarCustom pcl = new CircleProgressBarCustom(ActivityAppsCats.this);
		pcl.setForeColor(Color.BLACK);
		
		linearLayoutLoadingCat.addView(pcl);
		
		// The overlay goes up before the background load starts, so the list stays covered until
		// showContent is called.
		showProgress();
		AppExecutors.background.execute(loadRunnable);
	}
	/**
	 * A field initialiser, so it exists before onCreate hands it to the executor.
	 */
	Runnable loadRunnable = new LoadCategoriesRunnable(this);
	
	/**
	 * Method to display the overlay screen and the progress controls.
	 */
	public void showProgress() {
		
		// Shows the same overlay and controls that showContent hides; called from onCreate and
		// from the static syncCategories.
		final LinearLayout linearLayoutOverlay = 
				(LinearLayout) ActivityAppsCats.this.
				findViewById(R.id.linearLayoutOverlay);
		linearLayoutOverlay.setVisibility(View.VISIBLE);
		final LinearLayout linearLayoutProgressControls = 
				(LinearLayout) ActivityAppsCats.this.
				findViewById(R.id.linearLayoutProgressControls);
		linearLayoutProgressControls.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Method to display the listview.
	 */
	public void showContent() {
		
		// Makes the content visible and hides both the overlay and the progress controls.
		LinearLayout linearLayoutAllContent = 
				(LinearLayout) ActivityAppsCats.this.findViewById(R.id.linearLayoutAllContent);
		LinearLayout linearLayoutOverlay = 
				(LinearLayout) ActivityAppsCats.this.
				findViewById(R.id.linearLayoutOverlay);
		linearLayoutAllContent.setVisibility(View.VISIBLE);
		linearLayoutOverlay.setVisibility(View.GONE);
		
		final LinearLayout linearLayoutProgressControls = 
				(LinearLayout) ActivityAppsCats.this.
				findViewById(R.id.linearLayoutProgressControls);
		linearLayoutProgressControls.setVisibility(View.GONE);
		
	}
	
	/** 
	 * Creates the alert dialog for synchronization, with a checkbox 
	 * to synchronize only the unassigned apps.
	 */
	void showSyncDialog() {

		AlertDialog.Builder alertDialogSettings = new AlertDialog.Builder(this);
		
		alertDialogSettings.setTitle(getString(R.string.appcatsynchronization));
		alertDialogSettings.setMessage(getString(R.string.appcatsynchronization_desc));
		
		// Checked by default, so pressing OK without touching it asks for only the unassigned
		// apps; the box itself goes to SyncConfirmListener, so its state at click time is
		// available there.
		final CheckBox checkBoxOnlyUnassigned = new CheckBox(this);
		checkBoxOnlyUnassigned.setChecked(true);
		checkBoxOnlyUnassigned.setText(R.string.appcatsonlyunassigned);
		LinearLayout.LayoutParams layoutParamsCheckBoxOnlyUnassigned = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		checkBoxOnlyUnassigned.setLayoutParams(layoutParamsCheckBoxOnlyUnassigned);
		alertDialogSettings.setView(checkBoxOnlyUnassigned);
		
		alertDialogSettings.setIcon(R.drawable.ic_launcher);
        
		alertDialogSettings.setPositiveButton(getString(R.string.ok), new SyncConfirmListener(this, checkBoxOnlyUnassigned));
		
		alertDialogSettings.setNegativeButton(getString(R.string.cancel),new SyncCancelListener(this));
	
		alertDialogSettings.show();
	}
	/**
	 * Synchronizes the app categories.
	 * @param onlyUnassigned whether only the unassigned apps are synchronized
	 */
	public void syncCategories(final boolean onlyUnassigned)  {
        
		// Delegates to the static version with this activity.
		syncCategories(this, onlyUnassigned);
		
	}

	/** Synchronizes the app categories */
	public static void syncCategories(final ActivityAppsCats instance, final boolean onlyUnassigned)  {
		
		// A null instance skips the overlay, but the sync is still scheduled, with null passed to
		// the runnable.
		if(instance != null)	{

			instance.showProgress();
		}
		
		SyncCategoriesRunnable syncRunnable = 
				new SyncCategoriesRunnable(instance, onlyUnassigned);
		
		// Runs on the background executor, so this method returns before synchronisation is done.
		AppExecutors.background.execute(syncRunnable);
		
	}
	
	  
    /** (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.appscats, menu);
		// Gets the adapter created in onCreate, which runs before the menu is built.
		MenuUtils.setupMenu(this, menu, categoriesAdapter);
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * Method to handle back button is the action bar.
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 	
		int id = item.getItemId();    
	 
	    switch (id) {
	
	        case android.R.id.home:
	        	
	            finish();    
	            return true;
	            
	        // The update-from-server item opens the sync dialog rather than syncing directly, so
	        // the user picks the scope first.
	        case R.id.menu_update_from_server:
	        	
	        	showSyncDialog();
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
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()	{
		
		super.onPause();
		paused = true;
	}

}
