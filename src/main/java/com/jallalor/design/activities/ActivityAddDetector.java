/*
 * Lists applications through an AppListAdapter and keeps the list behind a progress overlay while
 * LoadDetectedAppsRunnable runs on the background executor. showProgress and showContent switch
 * between overlay and content and touch views, so they belong on the UI thread. Item clicks go to
 * DetectedAppClickListener, and the options menu is wired to the same adapter through MenuUtils.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallalor.design.utils.CircleProgressBarCustom;
import com.jallalor.design.utils.MenuUtils;
import com.jallalor.logic.utils.AppExecutors;

import app.notify.scan.AppListAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Document   : activity_add_detector 
 */
public class ActivityAddDetector extends Activity {

	private static final Logger LOG = LoggerFactory.getLogger(ActivityAddDetector.class);
	private ListView listView;
	AppListAdapter detectorAdapter;
	
	/**
	 * Sets up the list and shows the progress overlay while the 
	 * applications are loaded in the background.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_detector);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(0);
		}
		int color = getResources().getColor(R.color.bg);
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
		
		
		listView = findViewById(R.id.listViewApplicatonsWithAdds);

		detectorAdapter = new AppListAdapter(this);
		
		// itemClickListener is a field initialiser, so it is already built when onCreate runs even
		// though it is declared further down.
		listView.setOnItemClickListener(itemClickListener);
		
		listView.setAdapter(detectorAdapter);
		listView.setClickable(true);
		
		LinearLayout linearLayoutProgressControls = 
				(LinearLayout) findViewById(R.id.linearLayoutProgressControls);
		
		// The progress indicator is built in code and added to the controls container.
		CircleProgressBarCustom pcl = new CircleProgressBarCustom(ActivityAddDetector.this);
		pcl.setForeColor(Color.BLACK);
		
		linearLayoutProgressControls.addView(pcl);
				
		// The overlay is shown before the load is handed to the executor, so it is up before the
		// background work begins.
		showProgress();
		
		LoadDetectedAppsRunnable loadTask = new LoadDetectedAppsRunnable(this);
		AppExecutors.background.execute(loadTask);
		
	}
	/**
	 * Shows the overlay and its progress controls; the content container's visibility is left as
	 * it is.
	 */
	public void showProgress() {
		
		final LinearLayout linearLayoutOverlay = 
				ActivityAddDetector.this.
				findViewById(R.id.linearLayoutOverlay);
		linearLayoutOverlay.setVisibility(View.VISIBLE);
		final LinearLayout linearLayoutProgressControls = 
				(LinearLayout) ActivityAddDetector.this.
				findViewById(R.id.linearLayoutProgressControls);
		linearLayoutProgressControls.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Method to display the listview .
	 */
	public void showContent() {
		
		// Reverses showProgress: content visible, overlay and progress controls gone.
		LinearLayout linearLayoutAllContent = 
				(LinearLayout) findViewById(R.id.linearLayoutAllContent);
		linearLayoutAllContent.setVisibility(View.VISIBLE);
		
		final LinearLayout linearLayoutOverlay = 
				(LinearLayout) ActivityAddDetector.this.
				findViewById(R.id.linearLayoutOverlay);
		linearLayoutOverlay.setVisibility(View.GONE);
		
		final LinearLayout linearLayoutProgressControls = 
				(LinearLayout) ActivityAddDetector.this.
				findViewById(R.id.linearLayoutProgressControls);
		linearLayoutProgressControls.setVisibility(View.GONE);
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new DetectedAppClickListener(this);
	/**
	 * Created during construction, so it is bound to the looper of the thread that constructs the
	 * activity.
	 */
	final Handler handler = new Handler();
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * Method to handle the actionbar back button.
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 	int id = item.getItemId();    
	 
	    // Home closes the screen; every other item, including those of the appsdetector menu, goes
	    // to the default handler.
	    switch (id) {
	
	        case android.R.id.home:
	            finish();    
	            return true;     
	    }
	   
	    return super.onOptionsItemSelected(item);    
	} 
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.appsdetector, menu);
		// Gets the adapter built in onCreate, which runs before the options menu is created.
		MenuUtils.setupMenu(this, menu, detectorAdapter);
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {  	
		 return super.onPrepareOptionsMenu(menu);
	}
}
