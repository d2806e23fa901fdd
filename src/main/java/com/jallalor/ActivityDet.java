/*
 * Lists installed apps that an ad-module scan reports and opens the system app-details screen for
 * a tapped row. onCreate shows an overlay and progress controls, then hands a DetailRefresher to a
 * shared executor. That runnable submits an AdModuleScanner to an I/O pool and blocks on its
 * result. It then posts back to the main thread through the activity's Handler: a
 * SortAndApplyRunnable with the found apps, or a DetRefreshRunnable when nothing was found.
 * refresh swaps the overlay and progress controls for the content layout.
 */
package com.jallalor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import app.notify.DetRefreshRunnable;
import app.notify.SortAndApplyRunnable;
import app.notify.scan.AdModuleScanner;
import app.notify.scan.AppListAdapter;
import app.notify.scan.InstalledApp;
import app.ui.web.IoExecutors;
import app.ui.web.ThreadPools;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ActivityDet extends Activity {

    public ListView listView;
    public AppListAdapter adapter;
    /**
     * Built with the activity and attached to the list in onCreate; rows open the app-details
     * settings page for their tagged app.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AppDetailsClickListener();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * pool threads run on the UI thread, where views may be touched.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_det);

        setTitle(R.string.app_with_ad);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.adl_logo);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setElevation(0);
            // Fully transparent white
            actionBar.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        }

        listView = findViewById(R.id.listViewApplicatonsWithAdds);
        adapter = new AppListAdapter(ActivityDet.this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        // The overlay and progress controls stay visible until a posted runnable reveals the
        // content; refresh is the method here that hides them.
        findViewById(R.id.linearLayoutOverlay).setVisibility(View.VISIBLE);
        findViewById(R.id.linearLayoutProgressControls).setVisibility(View.VISIBLE);

        // Runs on a pool thread because result.get() blocks until the scan ends, which would
        // freeze the UI if done in onCreate.
        Runnable run = new DetailRefresher() {
            @Override
            public void run() {
                Map<String, InstalledApp> localList = null;
                try {
                    AdModuleScanner scanner = new AdModuleScanner(getApplicationContext());
                    // The scan runs on a second pool while this thread waits, so the two executors
                    // must not be one single-thread pool, or the wait would never end.
                    Future<?> result = IoExecutors.fixedPool.submit(scanner);

                    try {
                        // Unchecked cast: the scanner's result is assumed to be a package-keyed
                        // map.
                        localList = (Map<String, InstalledApp>) result.get();
                    }
                    catch (InterruptedException | ExecutionException ex) {
                        localList = null;
                    }
                }
                catch (Exception e) {
                    localList = null;
                }

                Runnable runnable;
                // A null map and an empty map both take the DetRefreshRunnable branch; for
                // example, zero flagged apps posts the refresher rather than sorting an empty
                // list.
                if (localList != null && localList.size() > 0) {
                    ArrayList<InstalledApp> listInfos = new ArrayList<InstalledApp>(localList.values());
                    // Here "this" is the DetailRefresher, not the activity.
                    runnable = new SortAndApplyRunnable(this, listInfos);
                }
                else {
                    runnable = new DetRefreshRunnable(this);
                }

                handler.post(runnable);
            }
        };

        ThreadPools.executor.execute(run);
    }

    /**
     * Must run on the main thread; the runnables posted through handler can call it via
     * DetailRefresher.activity.
     */
    public void refresh() {
        findViewById(R.id.linearLayoutAllContent).setVisibility(View.VISIBLE);
        findViewById(R.id.linearLayoutOverlay).setVisibility(View.GONE);
        findViewById(R.id.linearLayoutProgressControls).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is shown but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar home button simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /** The scan Runnable; the runnables it posts back reach the activity through it. */
    public abstract class DetailRefresher implements Runnable {
        public final ActivityDet activity = ActivityDet.this;
    }

    public class AppDetailsClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows without an InstalledApp tag are ignored, so taps on them do nothing.
            if (view.getTag() != null) {
                InstalledApp info = (InstalledApp) view.getTag();
                PackageInfo pkgInfo = info.getPackageInfo();
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", pkgInfo.packageName, null);
                    intent.setData(uri);
                    // Any failure to start the settings screen is swallowed, leaving the tap
                    // without effect.
                    startActivity(intent);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
