/*
 * Shows a list of apps and lets the options menu switch between all, filtered and unfiltered
 * views. Each switch, like the first load in onCreate, follows one path: showLoading raises the
 * overlay and spinner, then a load task that holds this activity is queued on the background
 * executor. hideLoading is public so the reverse step can be made from outside. The adapter starts
 * empty and is also given to MenuUtils when the menu is built. A dismissible notification bar has
 * its visibility reapplied from notificationVisible on every resume.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.AppListAdapter;
import com.jallalor.design.utils.CircleProgressBarCustom;
import com.jallalor.design.utils.MenuUtils;
import com.jallalor.logic.utils.AppExecutors;

import java.util.ArrayList;

public class ActivityFilteredApps extends Activity {

	boolean filteringPending;
	ListView listViewApps;
	LinearLayout notificationLayout;
	ImageButton closeNotificationButton;
  /**
   * Starts true, so the notification bar is shown on the first resume.
   */
  boolean notificationVisible = true;
  
	AppListAdapter appsAdapter;
	
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_filtered_apps);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        actionBar.setElevation(0.0F);
    int bgColor = getResources().getColor(R.color.bg);
    actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
    listViewApps = findViewById(R.id.listViewAppsFiltered);
    // The adapter starts with an empty list and item resource 0, so the list shows nothing until
    // it is filled.
    appsAdapter = new AppListAdapter(this, 0, new ArrayList());
    listViewApps.setAdapter(appsAdapter);
    listViewApps.setClickable(true);
    LinearLayout llProgress = findViewById(R.id.linearLayoutProgressControls);
    // The spinner is built in code and added to the progress-controls layout, drawn in black.
    CircleProgressBarCustom cpb = new CircleProgressBarCustom(this);
    cpb.setForeColor(Color.BLACK);
    llProgress.addView(cpb);
    notificationLayout = findViewById(R.id.linearLayoutFilteringApplicationsNotification);
    notificationLayout.setVisibility(View.VISIBLE);
    closeNotificationButton = findViewById(R.id.imageButtonFilteringApplicationsNotificationClose);
    closeNotificationButton.setOnClickListener(new FilteringNotificationCloseListener(this));
    // The overlay is shown before the task is queued, so the indicator is already up however fast
    // the background work finishes.
    showLoading();
    LoadAppsTask loadAppsRunnable = new LoadAppsTask(this);
    AppExecutors.background.execute(loadAppsRunnable);
  }

	private void showFilteredApps() {
		showLoading();
		LoadFilteredAppsTask loadApps = new LoadFilteredAppsTask(this);
		AppExecutors.background.execute(loadApps);
	}

	// loading indicator
	public void showLoading() {
		LinearLayout progressLayout = findViewById(R.id.linearLayoutOverlay);
		progressLayout.setVisibility(View.VISIBLE);
		
		LinearLayout progressControlsLayout = findViewById(R.id.linearLayoutProgressControls);
		progressControlsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.appsfiltered, menu);
		// The adapter is passed in so the menu can be prepared against the list's current
		// contents.
		MenuUtils.prepareMenu(this, menu, appsAdapter);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Every list choice returns true, marking the item as handled so the superclass does not
		// process it.
		case R.id.menu_show_all:
			showAllApps();
			return true;
		case R.id.menu_show_filtered:
			showFilteredApps();
			return true;
		case R.id.menu_show_unfiltered:
			showUnfilteredApps();
			return true;
		case android.R.id.home:
      finish();
      return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// loading indicator
	public void hideLoading() {
		// The main content is made visible, and the overlay and controls are set to GONE so they
		// take no layout space.
		LinearLayout mainLayout = findViewById(R.id.linearLayoutAllContent);
		LinearLayout progressLayout = findViewById(R.id.linearLayoutOverlay);
		mainLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		
		LinearLayout progressControlsLayout = findViewById(R.id.linearLayoutProgressControls);
		progressControlsLayout.setVisibility(View.GONE);
	}
	
	private void showUnfilteredApps() {
		showLoading();
		LoadUnfilteredAppsTask loadApps = new LoadUnfilteredAppsTask(this);
		AppExecutors.background.execute(loadApps);
	}

	private void showAllApps() {
		showLoading();
		LoadAllAppsTask loadApps = new LoadAllAppsTask(this);
		AppExecutors.background.execute(loadApps);
	}

	final Handler uiHandler = new Handler();
	
	@Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // The bar's visibility is set from the flag on each resume, so a bar that was hidden stays
    // hidden when the activity returns.
    if(this.notificationVisible)
      this.notificationLayout.setVisibility(View.VISIBLE);
    else
      this.notificationLayout.setVisibility(View.GONE);
  }
}
