/*
 * Shows release notes for a new version and downloads it only when the user taps update, after
 * checking write-storage permission. The update listener leads to startUpdateIfPermitted, which
 * calls checkStoragePermission. If access is granted, startDownload runs at once. Otherwise
 * waitingForPermission is set while the system request or a rationale dialog is shown, and
 * onRequestPermissionsResult resumes the download only when access is granted and a request is
 * still pending. startDownload keeps the receiver from ApkInstaller so onDestroy can unregister
 * it, then shows a toast, hides the update notification and finishes.
 */
package com.jallalor.design.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallalor.MainActivity;
import com.jallalor.logic.appupdater.ApkInstaller;
import com.jallalor.logic.appupdater.DownloadBroadcastReceiver;
import com.jallalor.logic.appupdater.VersionInfo;
import com.jallalor.logic.service.ToastHelper;
import com.jallalor.logic.utils.ActivityNavigator;
import com.jallalor.notificator.Notificator2;

import org.apache.commons.lang3.StringUtils;

public class ActivityReleaseNotesOldAndroid extends Activity{
	
	public static final String EXTRA_VERSION_OLD_ANDROID = "EXTRA_VERSION_OLD_ANDROID";
	public static final String EXTRA_URLUPDATE_OLD_ANDROID = "EXTRA_URLUPDATE_OLD_ANDROID";
	public static final String EXTRA_UPDATE_TEXT_OLD_ANDROID = "EXTRA_UPDATE_TEXT_OLD_ANDROID";
	public static final String EXTRA_UPDATE_FORCED_OLD_ANDROID = "EXTRA_UPDATE_FORCED_OLD_ANDROID";

	/**
	 * Request code that marks this screen's permission callbacks in onRequestPermissionsResult.
	 */
	public static final int PERMISSION_REQUEST_WRITE_STORAGE = 22222;
	
	/**
	 * Filled in onCreate and read again when a delayed permission grant arrives.
	 */
	String version;
	String releaseUrl;
	boolean forced;

	/**
	 * Stays null until startDownload runs.
	 */
	private DownloadBroadcastReceiver downloadReceiver;
	
	@Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	  
    	switch (requestCode) {
    	case PERMISSION_REQUEST_WRITE_STORAGE: {
    		// If request is cancelled, the result arrays are empty.
    		if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && waitingForPermission) {
    			// Uses the fields from onCreate, not the arguments of the earlier
    			// startUpdateIfPermitted call.
    			startDownload(releaseUrl,version,forced);
    		}
    	} break;
    	default:
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		break;
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	// The null check covers screens closed before any download started, where there is nothing
    	// to unregister.
    	if(downloadReceiver != null)
    	{
    		unregisterReceiver(this.downloadReceiver);
    	}
    	super.onDestroy();
    }
    
    /**
     * Returns true before Android M, where the permission is granted at install, and also when it
     * is already held. Otherwise it starts either the rationale dialog or the system request and
     * returns false; the answer comes later through onRequestPermissionsResult.
     */
    public boolean checkStoragePermission(final Context context){

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				// This is true when the user has denied the permission before without choosing not
				// to be asked again, so an explanation is shown first.
				if (ActivityCompat.shouldShowRequestPermissionRationale(
						(Activity)context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showPermissionRationale("External storage", context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				} else {
					ActivityCompat.requestPermissions((Activity)context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_WRITE_STORAGE);
				}
				return false;
			}
			return true;
		}
		return true;
	}
    @Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_release_notes);
		ActionBar actionBar = getActionBar();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			actionBar.setElevation(0);
		Intent intent = getIntent();
		// Unlike the newer release-notes screen, a missing intent sends the user to MainActivity.
		if (intent == null) {
			ActivityNavigator.navigate(this, MainActivity.class);
			return;
		}
		String readVersion = intent.getStringExtra(EXTRA_VERSION_OLD_ANDROID);
		releaseUrl = intent.getStringExtra(EXTRA_URLUPDATE_OLD_ANDROID);
		VersionInfo vi = new VersionInfo(readVersion);
		version = vi.toString();
		
		// The blank check runs on the version normalised by VersionInfo, not on the raw extra.
		if (StringUtils.isBlank(version) || StringUtils.isBlank(releaseUrl)) {
			ActivityNavigator.navigate(this, MainActivity.class);
			return;
		} else {
			// Adds two newlines after the notes. A missing extra is inserted as the text "null".
			String releaseNotes = (new StringBuilder()).insert(0, intent.getStringExtra(EXTRA_UPDATE_TEXT_OLD_ANDROID)).append("\n\n").toString();
			forced = intent.getBooleanExtra(EXTRA_UPDATE_FORCED_OLD_ANDROID,false);
			TextView versionNameTextView = findViewById(R.id.versionNameTextView);
			versionNameTextView.setText(getString(R.string.whatnewinversion).replace("{0}", version));
			TextView releaseNotesTextView = findViewById(R.id.textViewVersionReleaseNotes);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			  releaseNotesTextView.setText(Html.fromHtml(releaseNotes,Html.FROM_HTML_MODE_COMPACT));
			} else {
			  releaseNotesTextView.setText(Html.fromHtml(releaseNotes));
			}			
			Button updateButton = findViewById(R.id.buttonUpdate);
			
			// Nothing is downloaded in onCreate; the download waits for this button.
			updateButton.setOnClickListener(new OldAndroidUpdateListener(this));
			Button cancelButton = findViewById(R.id.buttonCancel);
			cancelButton.setOnClickListener(new OldAndroidCancelListener(this));
		}
	}

    /**
     * True only while a permission request or rationale from startUpdateIfPermitted is waiting for
     * an answer.
     */
    private boolean waitingForPermission = false;
    
    final void startUpdateIfPermitted(String url, String versionName, boolean forcedUpdate) {
      // Cleared first, so a refused request left over from an earlier tap cannot also start a
      // download.
      waitingForPermission = false;
	  if(checkStoragePermission(this)) { 
		 startDownload(url, versionName, forcedUpdate);
	  } else {
	    waitingForPermission = true;
	  }
  }
  
    private void startDownload(String url, String versionName, boolean forcedUpdate) {
      // The returned receiver is kept so onDestroy, which follows finish(), can unregister it.
      this.downloadReceiver = ApkInstaller.getInstance().startDownload(this, url, versionName, forcedUpdate);
      ToastHelper.show(this, R.string.toast_start_appupdate_desc);
      Notificator2.getInstance().hideUpdateNotification();
      finish();
    }

    public void showPermissionRationale(String permissionName, final Context context, final String permission) {
      // The dialog can be cancelled; dismissing it makes no request and leaves
      // waitingForPermission true.
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setCancelable(true);
      builder.setTitle("Permission necessary");
      builder.setMessage(permissionName + " permission is necessary");
      // The positive button hands the context and permission to PermissionRationaleListener.
      builder.setPositiveButton(android.R.string.yes, new PermissionRationaleListener(this, context, permission));
      AlertDialog dialog = builder.create();
      dialog.show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            finish();
            // Leaving through the up arrow also hides the update notification.
            Notificator2.getInstance().hideUpdateNotification();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Uses the same extra keys that onCreate reads back.
     */
    public static Intent createIntent(Context context, String version, String urlUpdate, String textReleaseNotes, boolean forced) {
        Intent startIntent = new Intent(context, ActivityReleaseNotesOldAndroid.class);
        startIntent.putExtra(ActivityReleaseNotesOldAndroid.EXTRA_VERSION_OLD_ANDROID, version);
        startIntent.putExtra(ActivityReleaseNotesOldAndroid.EXTRA_URLUPDATE_OLD_ANDROID, urlUpdate);
        startIntent.putExtra(ActivityReleaseNotesOldAndroid.EXTRA_UPDATE_TEXT_OLD_ANDROID, textReleaseNotes);
        startIntent.putExtra(ActivityReleaseNotesOldAndroid.EXTRA_UPDATE_FORCED_OLD_ANDROID, forced);
        return startIntent;
    }
}
