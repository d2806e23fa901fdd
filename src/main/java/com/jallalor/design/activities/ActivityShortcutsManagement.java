/*
 * Lets the user choose apps from a list and create shortcuts for them. onCreate asks for the
 * shortcut-install permission, sets up the list with an initially empty ShortcutsAdapter, adds a
 * progress spinner, and wires the buttons and the notification. It then shows the progress overlay
 * and runs LoadShortcutsTask on AppExecutors.background. The select-all and clear-selection menu
 * items do the same with SetAllSelectedTask. Changes to single list entries are posted through
 * handler, created on the activity's thread, and showContent and showProgress switch between the
 * list and the overlay.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.jallalor.design.activities.listviewitems.ShortcutsAdapter;
import com.jallalor.design.utils.CircleProgressBarCustom;
import com.jallalor.logic.service.ToastHelper;
import com.jallalor.logic.utils.AppExecutors;
import com.jallalor.model.FilteredApp;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityShortcutsManagement extends Activity {


  private static final Logger logger = LoggerFactory.getLogger(ActivityShortcutsManagement.class);
  /**
   * Creates shortcuts for the apps selected in the list and reports their names.
   */
  final void createSelectedShortcuts () {

    // A null or empty result from the adapter counts as no selection. The user is told, and
    // nothing is created.
    List<FilteredApp> selected = adapter.getSelectedItems();
    if (selected == null || selected.isEmpty()) {
      ToastHelper.show(this, getString(R.string.select_at_least_one));
      return;
    }

      // mark and present in list
    String names = new String();
    // markShortcutCreated only posts a runnable, so each app is marked later, when the handler's
    // looper runs it, not before the toast below is shown.
    for (FilteredApp app : selected){
      markShortcutCreated(app);
      names = names + app.appName + ", ";
    }

    // The loop leaves a trailing comma and space, which is cut off here: for Mail and Maps, names
    // is "Mail, Maps, " and the toast lists "Mail, Maps". The empty check above makes the length
    // at least 2, so the end index is never negative.
    ToastHelper.show(this, getString(R.string.created_shortcuts) + " " + names.substring(0, names.length() - 2));

  }

  /**
   * The overlay is shown before the task is queued; nothing in this method hides it again.
   */
  private void setAllSelected (boolean selectAll) {
    showProgress();
    SetAllSelectedTask task = new SetAllSelectedTask(this, selectAll);
    AppExecutors.background.execute(task);
  }

  /**
   * Set only in onCreate, from the value requestShortcutPermission returns.
   */
  boolean permissionGranted = false;

  /**
   * Returns true below API 23 or when the permission is already held. Otherwise it starts the
   * runtime request with code 1 and returns false, and the answer arrives later in
   * onRequestPermissionsResult.
   */
  public boolean requestShortcutPermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        ActivityCompat.requestPermissions(this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"},1);
        return false;
      }
    } else {

      return true;

    }
  }

    @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 1: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


        } else {

          return;

        }
        return;
      }
    }
  }

  ShortcutsAdapter adapter;

  private ListView shortcutsListView;
  private Button createShortcutsButton;
  private Button doNotCreateButton;

  LinearLayout notificationLayout;
  private ImageButton notificationCloseButton;
  /**
   * Read by onResume to show or hide notificationLayout; it starts true, so the notification shows
   * on first entry.
   */
  boolean notificationVisible = true;

  /**
   * The no-argument Handler binds to the looper of the thread that creates the activity, so posted
   * runnables run on that thread.
   */
  final Handler handler = new Handler();



  private void markShortcutCreated (FilteredApp app) {

    MarkShortcutRunnable r = new MarkShortcutRunnable(this, app);
    handler.post(r);

  }

  public void showContent () {

    LinearLayout linearLayoutAllContent =  findViewById(R.id.linearLayoutAllContent);
    LinearLayout linearLayoutOverlay =  findViewById(R.id.linearLayoutOverlay);
    linearLayoutAllContent.setVisibility(View.VISIBLE);
    linearLayoutOverlay.setVisibility(View.GONE);
    LinearLayout linearLayoutProgress = findViewById(R.id.linearLayoutProgressControls);
    linearLayoutProgress.setVisibility(View.GONE);
  }

  /**
   * Unlike showContent, this leaves linearLayoutAllContent as it is and only shows the overlay and
   * progress controls on top of it.
   */
  public void showProgress () {

    LinearLayout linearLayoutOverlay =  findViewById(R.id.linearLayoutOverlay);
    linearLayoutOverlay.setVisibility(View.VISIBLE);
    LinearLayout linearLayoutProgress = findViewById(R.id.linearLayoutProgressControls);
    linearLayoutProgress.setVisibility(View.VISIBLE);

  }

  private void replaceShortcut (FilteredApp app, FilteredApp newApp) {

    ReplaceShortcutRunnable r = new ReplaceShortcutRunnable(this, newApp, app);
    handler.post(r);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.shortcuts, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch(id) {
      case R.id.selectAll : {

        setAllSelected(true);

        return true;
      }
      case R.id.clearSelection : {

        setAllSelected(false);

        return true;
      }
      case android.R.id.home : {
        finish();
        return true;

      }
      default : return super.onOptionsItemSelected(item);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Asked before the layout is set; when a request is started, the system dialog appears over
    // this screen.
    permissionGranted = requestShortcutPermission();

    setContentView(R.layout.activity_shortcut_management);


    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      actionBar.setElevation(0);
    int color = getResources().getColor(R.color.bg);
    actionBar.setBackgroundDrawable(new ColorDrawable(color));

    shortcutsListView = findViewById(R.id.listViewShortcutsManagement);
    adapter = new ShortcutsAdapter(this, 0, new ArrayList<FilteredApp>());
    shortcutsListView.setAdapter(adapter);
    shortcutsListView.setClickable(true);

    LinearLayout linearLayoutProgress =  findViewById(R.id.linearLayoutProgressControls);
    // The spinner is built in code and added to the progress container that showProgress and
    // showContent toggle.
    CircleProgressBarCustom progressBar = new CircleProgressBarCustom(this);

    progressBar.setForeColor(Color.BLACK);
    linearLayoutProgress.addView(progressBar);
    
    notificationLayout = findViewById(R.id.linearLayoutShortcutsManagementNotification);
    notificationLayout.setVisibility(android.view.View.VISIBLE);

    notificationCloseButton = findViewById(R.id.imageButtonShortcutsManagementNotificationClose);
    notificationCloseButton.setOnClickListener(new NotificationCloseClickListener(ActivityShortcutsManagement.this));

    createShortcutsButton = findViewById(R.id.buttonCreateShortcuts);
    createShortcutsButton.setOnClickListener(new CreateShortcutsClickListener(this));


    doNotCreateButton = findViewById(R.id.buttonDoNotCreateShortcuts);
    doNotCreateButton.setOnClickListener(new DoNotCreateClickListener(this));

      // Progress is shown before the load task is queued on the background executor, so the list
      // stays covered until something calls showContent.
      showProgress();
      LoadShortcutsTask loadShortcutsTask = new LoadShortcutsTask(this);
      AppExecutors.background.execute(loadShortcutsTask);



    }

  @Override
  public void onResume(){

    super.onResume();

    // notificationVisible decides the notification's state on every resume, overriding the VISIBLE
    // set in onCreate.
    if (notificationVisible)
      notificationLayout.setVisibility(android.view.View.VISIBLE);
    else
      notificationLayout.setVisibility(android.view.View.GONE);
  }

  @Override
  public void onPause() {

    super.onPause();
  }

}
