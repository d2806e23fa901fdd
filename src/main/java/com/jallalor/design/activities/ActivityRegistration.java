/*
 * Shows a registration form with submit and "later" buttons. onCreate fills in the explanation
 * text from the stored registration state. When a registration was sent but not confirmed, it
 * switches to resend wording and prefills the fields from the saved registration data. The submit
 * listener gets the four input fields, and onResult passes the result code and exception to a
 * RegistrationResultTask on the UI thread.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;
import com.jallalor.settings.AppSettings;

public class ActivityRegistration extends Activity implements KeyMessageListener {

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
      setContentView(R.layout.activity_registration);
      ActionBar actionBar = getActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        actionBar.setElevation(0);
      int bgColor = getResources().getColor(R.color.bg);
      actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
      Button laterButton = findViewById(R.id.buttonRegisterLater);
      laterButton.setOnClickListener(new RegisterLaterListener(this));
      final EditText emailEdit = findViewById(R.id.editTextRegisterEmail);
      final EditText nameEdit = findViewById(R.id.editTextRegisterName);
      final EditText lastNameEdit = findViewById(R.id.editTextRegisterLastName);
      final EditText phoneEdit = findViewById(R.id.editTextRegisterPhoneNumber);
      TextView explanationTextView = findViewById(R.id.textViewRegisterAbout);
      TextView sendingEmailTextView = findViewById(R.id.textViewSendingEmail);
      // The layout's default explanation text stays for registered users; only unregistered users
      // get the notification description.
      if (!AppSettings.getInstance().isRegistered())
        explanationTextView.setText(R.string.register_notification_desc);
      submitButton = findViewById(R.id.buttonRegisterSubmit);
      submitButton.setOnClickListener(new RegisterSubmitListener(this, emailEdit, nameEdit, lastNameEdit, phoneEdit));
      AppSettings.getInstance().isRegistrationSent();
      AppSettings.getInstance().isRegistrationConfirmed();
      // This check runs after the one above, so in resend mode its text replaces whatever
      // explanation was set there.
      if(AppSettings.getInstance().isRegistrationSent() && !AppSettings.getInstance().isRegistrationConfirmed())
      {
        explanationTextView.setText(getResources().getString(R.string.resend_fill_register_form_below));
        sendingEmailTextView.setText(getResources().getString(R.string.resending_email));
        submitButton.setText(getResources().getString(R.string.sending_email_again));
        // Expects at least four entries, in the order email, name, last name and phone; a shorter
        // array throws here, and a null first entry fails at length().
        String values[] = AppSettings.getInstance().getRegistrationData();
        emailEdit.setText(values[0]);
        nameEdit.setText(values[1]);
        lastNameEdit.setText(values[2]);
        phoneEdit.setText(values[3]);
        // Puts the cursor at the end of the prefilled email.
        emailEdit.setSelection(values[0].length());
      }
	}
	
	@Override
	public void onResult(final KeyMessage request, final KeyMessage response, final int res, final Exception exception) {
		// runOnUiThread is used because onResult may be called off the UI thread, and views must
		// only be touched on it.
		runOnUiThread(new RegistrationResultTask(this, res, exception));
	}
	
	/**
	 * Kept as a field so the button stays reachable after onCreate.
	 */
	Button submitButton;

  String savedEmail;


}
