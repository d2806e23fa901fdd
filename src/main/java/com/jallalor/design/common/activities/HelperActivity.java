/*
 * Finishes as soon as it is created. It first opens MainActivity when there is no intent or the
 * "REDIRECT_TO_MAIN_OPTION" extra is true; otherwise it simply closes.
 */
package com.jallalor.design.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallalor.MainActivity;

/**
 * Helper activity that optionally redirects to the main activity and finishes.
 *
 */
public class HelperActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			launchActivity(MainActivity.class);
		} else {
			if (intent.getBooleanExtra("REDIRECT_TO_MAIN_OPTION", false)) {
				launchActivity(MainActivity.class);
			}
		}
		finish();
	}

	private void launchActivity(Class activityClass) {
		Intent intent = new Intent(getApplicationContext(), activityClass);
		// NEW_TASK is set because the start goes through the application context rather than an
		// Activity; CLEAR_TOP brings an existing instance forward and closes the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
