/*
 * Shows release notes for a new version and starts downloading it through AppUpdater as soon as
 * the screen opens. A ReleaseNotesReceiver is registered in onCreate for the two download actions
 * and unregistered in onDestroy. createIntent builds the launch intent from the same extras that
 * onCreate reads back. If the version or the update URL is blank, the user is sent to MainActivity
 * instead. Download status reaches onUpdateStatus, which wraps it in an UpdateStatusHandler.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.jallalor.MainActivity;
import com.jallalor.logic.appupdater.AppUpdater;
import com.jallalor.logic.appupdater.VersionInfo;
import com.jallalor.logic.utils.ActivityNavigator;
import com.jallalor.notificator.Notificator2;

import org.apache.commons.lang3.StringUtils;

public class ActivityReleaseNotes extends Activity {
	
  
	public static final String EXTRA_VERSION = "EXTRA_VERSION";
	public static final String EXTRA_URLUPDATE = "EXTRA_URLUPDATE";
	public static final String EXTRA_UPDATE_TEXT = "EXTRA_UPDATE_TEXT";
	public static final String EXTRA_UPDATE_FORCED = "EXTRA_UPDATE_FORCED";
  public static final String EXTRA_UPDATE_AUTOSTART = "EXTRA_UPDATE_AUTOSTART";
	
	/**
	 * Broadcast actions the receiver listens for.
	 */
	public static final String NOTIFY_DOWNLOAD_OK_ACTION = "com.jallalor.NOTIFY_DOWNLOAD_OK_ACTION";
	public static final String NOTIFY_DOWNLOAD_ACTION = "com.jallalor.NOTIFY_DOWNLOAD_ACTION";
	
	private String version;
	private boolean forced;
	private String releaseUrl;
	
	/**
	 * Created with the activity, so the same instance is both registered and unregistered.
	 */
	private BroadcastReceiver updateReceiver = new ReleaseNotesReceiver(this);
	
	@Override
	protected void onDestroy()
	{
		// onCreate registers before its first return, so any onCreate that completes leaves a
		// registration for this call to remove.
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_release_notes);
		ActionBar actionBar = getActionBar();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			actionBar.setElevation(0);
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction(NOTIFY_DOWNLOAD_OK_ACTION);
		broadcastFilter.addAction(NOTIFY_DOWNLOAD_ACTION);
		registerReceiver(updateReceiver, broadcastFilter);
		Intent intent = getIntent();
		// With no intent, the activity stays on an empty layout with the receiver still
		// registered.
		if (intent == null)
			return;
		String readVersion = intent.getStringExtra(EXTRA_VERSION);
		releaseUrl = intent.getStringExtra(EXTRA_URLUPDATE);
		VersionInfo vi = new VersionInfo(readVersion);
		version = vi.toString();
		// The raw version passes through VersionInfo first, and the blank check is made on that
		// result.
		if (StringUtils.isBlank(version) || StringUtils.isBlank(releaseUrl))
		{
			ActivityNavigator.navigate(this, MainActivity.class);
			return;
		} else
		{
			// insert(0, …) on an empty builder equals the extra itself, so "Fixes" becomes
			// "Fixes\n\n"; a missing extra is inserted as the text "null".
			String releaseNotes = (new StringBuilder()).insert(0, intent.getStringExtra(EXTRA_UPDATE_TEXT)).append("\n\n").toString();
			forced = intent.getBooleanExtra(EXTRA_UPDATE_FORCED, false);
			TextView versionNameTextView = findViewById(R.id.versionNameTextView);
			// The {0} placeholder in the resource string is replaced by the version.
			versionNameTextView.setText(getString(R.string.whatnewinversion).replace("{0}", version));
			TextView releaseNotesTextView = findViewById(R.id.textViewVersionReleaseNotes);
			// Android N and later use the two-argument fromHtml with compact mode; older versions
			// only have the one-argument form.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
				releaseNotesTextView.setText(Html.fromHtml(releaseNotes, Html.FROM_HTML_MODE_COMPACT));
			else
				releaseNotesTextView.setText(Html.fromHtml(releaseNotes));
			Button updateButton = findViewById(R.id.buttonUpdate);
			// The button is disabled before the download below begins. The listener is set now, so
			// it works as soon as the button is enabled.
			updateButton.setEnabled(false);
			updateButton.setOnClickListener(new UpdateButtonListener(this));
			Button cancelButton = findViewById(R.id.buttonCancel);
			cancelButton.setOnClickListener(new ReleaseNotesCancelListener(this));
			// The download starts without a tap, carrying the forced flag read from the intent.
			AppUpdater.getInstance().startDownload(this, releaseUrl, version, forced);
			return;
		}
	}

	public void onUpdateStatus(boolean result) {
		// The result is not stored here; it is only handed to the new UpdateStatusHandler.
		new UpdateStatusHandler(this, result);
	}

	/**
	 * Sets only the four extras that onCreate reads.
	 */
	public static Intent createIntent(Context context, String version, String urlUpdate, String textReleaseNotes, boolean forced) {
		Intent startIntent = new Intent(context, ActivityReleaseNotes.class);
		startIntent.putExtra(ActivityReleaseNotes.EXTRA_VERSION, version);
		startIntent.putExtra(ActivityReleaseNotes.EXTRA_URLUPDATE, urlUpdate);
		startIntent.putExtra(ActivityReleaseNotes.EXTRA_UPDATE_TEXT, textReleaseNotes);
		startIntent.putExtra(ActivityReleaseNotes.EXTRA_UPDATE_FORCED, forced);
		return startIntent;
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
}
