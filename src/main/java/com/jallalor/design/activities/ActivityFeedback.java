/*
 * Shows a feedback form. onCreate styles the action bar, finds the email, title, message and
 * send-log views, and gives them to a FeedbackSubmitListener on the submit button. The activity is
 * also the KeyMessageListener, and onResult hands the result code and exception to a
 * FeedbackResultTask on the UI thread.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;

public class ActivityFeedback extends Activity implements KeyMessageListener {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			actionBar.setElevation(0);
		int bgColor = getResources().getColor(R.color.bg);
		actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));

		final EditText emailEdit = findViewById(R.id.editTextFeedEmail);
		final EditText titleEdit = findViewById(R.id.editTextFeedTitle);
		final EditText msgEdit = findViewById(R.id.editTextFeedMessage);
		final CheckBox logCheckBox = findViewById(R.id.checkBoxFeedSendLog);

		submitButton = findViewById(R.id.buttonFeedSubmit);
		submitButton.setOnClickListener(new FeedbackSubmitListener(this, emailEdit, titleEdit, msgEdit, logCheckBox));
	}
	
	@Override
	public void onResult(final KeyMessage request, final KeyMessage response, final int res, final Exception exception) {
		// onResult may be called off the UI thread; runOnUiThread runs the task at once when
		// already on it and posts it otherwise.
		runOnUiThread(new FeedbackResultTask(this, res, exception));
	}
	
	/**
	 * Kept as a field, not a local, so the button stays reachable after onCreate returns.
	 */
	Button submitButton;
}
