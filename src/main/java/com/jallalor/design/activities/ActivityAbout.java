/*
 * Fills the about screen with the version, last-update text, license name and license expiry, and
 * hides the buy and already-have-a-key buttons when the mode or the trial day value says they are
 * not needed. License name and expiry are read reflectively from static fields of ApplicationEx.
 * Reading the expiry also stores the day value in trialDaysLeft, which onCreate checks at its end,
 * so that read must stay ahead of that check. A deactivation request is sent with this activity as
 * listener, and onResult moves the outcome onto the UI thread.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallalor.ApplicationEx;
import com.jallalor.ApplicationMode;
import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;
import com.jallalor.logic.keys.msgs.activate.DeactivationRequest;
import com.jallalor.logic.utils.sender.MessageSenderProvider;
import com.jallalor.config.ActivationManager;
import com.jallalor.settings.AppSettings;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Document   : activity_about 
 */
public class ActivityAbout extends Activity implements KeyMessageListener {

	/**
	 * Copied from ApplicationEx by getLicenseExpiryDate; it stays 0 if that read fails, so the
	 * final check in onCreate then leaves the buttons alone.
	 */
	int trialDaysLeft = 0;
	int trialDayCount = 0;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * Method to show the about screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// setElevation exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0);
		}
		
		// Passed to the version click listener together with the activity, so that listener works
		// on the same hint view that is shown or hidden here from the test-mode setting.
		final TextView textViewTestModeHint = findViewById(R.id.textViewTestModeHint);
		// test mode hint
		if (AppSettings.getInstance().isTestModeEnabled())
			textViewTestModeHint.setVisibility(View.VISIBLE);
		else {
			textViewTestModeHint.setVisibility(View.GONE);
		}
		
		TextView textViewVersion = findViewById(R.id.textViewAboutVersion);
		
		// display full version
		textViewVersion.setText(ActivationManager.getVersionName());
		
		textViewVersion.setOnClickListener(new VersionClickListener(this, textViewTestModeHint));
		
		TextView textViewLastUpdate = findViewById(R.id.textViewAboutLastUpdate);
		textViewLastUpdate.setText(ActivationManager.getLastUpdate());
		
		TextView textViewEULA = findViewById(R.id.textViewAboutEULA);
		// OR-ing the underline flag into the current flags keeps any paint flags the view already
		// had.
		textViewEULA.setPaintFlags(textViewEULA.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textViewEULA.setOnClickListener(new EulaClickListener(this));
		
		TextView textViewPolicy = findViewById(R.id.textViewAboutPolicy);
		textViewPolicy.setPaintFlags(textViewPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textViewPolicy.setOnClickListener(new PolicyClickListener(this));
		
		Button buttonActivationKey = findViewById(R.id.buttonAboutBuyNow);
		buttonActivationKey.setOnClickListener(new BuyNowClickListener(this));
		
		Button buttonAlreadyHaveKey = findViewById(R.id.buttonAboutAlreadyHaveKey);
		buttonAlreadyHaveKey.setOnClickListener(new AlreadyHaveKeyClickListener(this));
	
		// Licensed mode always hides both buttons; trial mode hides them only once
		// ApplicationEx.ld reaches 100, e.g. 100 hides them and 99 leaves them visible.
		if(ApplicationEx.CurrentApplicationMode == ApplicationMode.LICENSED)	{
			buttonActivationKey.setVisibility(View.GONE);
			buttonAlreadyHaveKey.setVisibility(View.GONE);
		}
		else if(ApplicationEx.CurrentApplicationMode == ApplicationMode.TRIAL 
				&& ApplicationEx.ld >= 100)	{
			buttonActivationKey.setVisibility(View.GONE);
			buttonAlreadyHaveKey.setVisibility(View.GONE);
		}
		
		String LicenseName = getLicenseName();
		TextView textViewLicense = findViewById(R.id.textViewAboutLicense);
		textViewLicense.setText(LicenseName);
		
		// This call is what fills trialDaysLeft, so it must run before the visibility check at the
		// end of onCreate.
		Date dateLicenseDate = getLicenseExpiryDate();
		// If the reflective read failed, the date shown is today's, formatted as year/month/day
		// with slashes.
		SimpleDateFormat _sdfDate_01 = new SimpleDateFormat("yyyy/MM/dd");
    	String strLicenseDate_01 = _sdfDate_01.format(dateLicenseDate);
	    
	    TextView textViewLicenseTerm = findViewById(R.id.textViewLicenseTerm);
		textViewLicenseTerm.setText(strLicenseDate_01);
		
		TextView textViewDeactivate = findViewById(R.id.textViewAboutDeactivateNow);
		String strDeactivate = getString(R.string.deactivate);
		SpannableString spanString = new SpannableString(strDeactivate);
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		textViewDeactivate.setText(spanString);
		
		textViewDeactivate.setOnClickListener(new DeactivateClickListener(this));
		
		ImageButton imageButtonVersion = findViewById(R.id.imageButtonAboutVersion);
		imageButtonVersion.setOnClickListener(new VersionInfoClickListener(this, imageButtonVersion));
		
		ImageButton imageButtonLastUpdate = findViewById(R.id.imageButtonAboutLastUpdate);
		imageButtonLastUpdate.setOnClickListener(new LastUpdateInfoClickListener(this, imageButtonLastUpdate));
		
		ImageButton imageButtonLicense = findViewById(R.id.imageButtonAboutLicense);
		imageButtonLicense.setOnClickListener(new LicenseInfoClickListener(this, imageButtonLicense));
		

		// Independent of the mode checks above: a value of 101 or more hides both buttons, while
		// exactly 100 has no effect here.
		if(trialDaysLeft > 100)	{
			buttonActivationKey.setVisibility(View.GONE);
			buttonAlreadyHaveKey.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see com.jallalor.logic.keys.msgs.KeyMessageListener#onResult(com.jallalor.logic.keys.msgs.KeyMessage, com.jallalor.logic.keys.msgs.KeyMessage, int, java.lang.Exception)
	 */
	@Override
	public void onResult(KeyMessage keyMessage, KeyMessage response, final int code, final Exception exception) {
		
		// runOnUiThread lets the runnable touch views whichever thread delivers the result; only
		// the code and exception are passed on, not the request or response.
		runOnUiThread(new LicenseErrorRunnable(this, code, exception));
		
	}

	/**
	 * 
	 * @return Name of the license.
	 */
	private String getLicenseName()	{
		// The caller shows this empty string when the class or field ln cannot be found, cannot be
		// read or is not a String; get(null) reads ln as a static field.
		String LicenseName = "";
		try	{
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName("com.jallalor.ApplicationEx");
			Field fld_ln = cls.getDeclaredField("ln");
			LicenseName = (String)fld_ln.get(null);
		}
		catch (Exception e1){
			e1.printStackTrace();
		}
		return LicenseName;
	}
	
	/**
	 * Method to display the dialog for deactivation of the license.
	 */
	final void showDeactivateDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.deactivate));
		builder.setMessage(getString(R.string.deactivate_desc));
		builder.setIcon(R.drawable.ic_launcher);
		
		builder.setPositiveButton(getString(R.string.ok), new DeactivateConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel), new DeactivateCancelListener(this));
		
		builder.show();
	}

	/**
	 * Method to get the license expiry date.
	 * @return Date object containing the license expiration date.
	 */
	private Date getLicenseExpiryDate() {
		// Fallback for any exception below: the current date and time.
		Date date = new Date();
		
		try{
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName("com.jallalor.ApplicationEx");
			Field fld_lv = cls.getDeclaredField("lv");
			// The static long lv is used as a number of hours added to a fixed base day.
			Long ValInterval = (Long)fld_lv.get(null);
			
			{
				// Builds the name ld from the first character of lv plus d. The inner try covers
				// only reading and unboxing, so a null or wrong-typed value leaves trialDaysLeft
				// unchanged without stopping the expiry calculation; a missing field still goes to
				// the outer catch.
				String fieldName = "lv".charAt(0) + "d";
				Field fld_ld = cls.getDeclaredField(fieldName);
				try {
					trialDaysLeft = (Integer)fld_ld.get(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Only year, month and day are replaced, so the current time of day carries over.
			// Adding hours then moves the date forward, e.g. lv = 48 gives the base day plus two
			// days at the same clock time. intValue truncates lv to an int.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, 2017);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.HOUR, ValInterval.intValue());
			Date dateH = cal.getTime();
			return dateH;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Sends the current license key to the configured server URLs. This activity is the listener,
	 * so the outcome returns through onResult. A current license must exist, since its key is read
	 * directly.
	 */
	final void requestDeactivation() {
		DeactivationRequest msg = new DeactivationRequest();
		msg.licenseKey = ActivationManager.getCurrentLicense().getLicenseKey();
		MessageSenderProvider.create(ActivationManager.getServerUrls(), null)
				.send(msg, this);
	}
	
	/**
	 * Method to handle the action bar back button.
	 * @param item
	 * @return
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 	int id = item.getItemId();    
	 
	    // Only the home (up) item is handled here, and it closes the screen; every other item goes
	    // to the default handling.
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
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}
}
