/*
 * Takes a license key from the user and submits it for activation. The field is prefilled from a
 * plain-text paste intent, which also submits at once, or else from a key extra, or else from a
 * key found in the clipboard. onResume puts back the last attempted key unless the clipboard
 * supplied one, and onStop saves the raw field text for that purpose. submitKey checks and
 * normalises the key and starts a RetrieveLicenseTask whose callbacks are moved onto the UI thread
 * by small runnables.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallalor.design.widgets.MaskedEditText;
import com.jallalor.logic.RetrieveLicenseTask;
import com.jallalor.logic.RetrieveLicenseTaskListener;
import com.jallalor.logic.service.ToastHelper;
import com.jallalor.logic.utils.ExecutorHub;
import com.jallalor.settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/*
 * Document   : activity_activation 
 */
public class ActivityActivation extends Activity implements RetrieveLicenseTaskListener {
	
	
	/** Pattern used to match the license key */
	private final Pattern keyPattern = Pattern.compile("^[a-zA-Z0-9]{3}(-|)[a-zA-Z0-9]{3}(-|)[a-zA-Z0-9]{3}$", 32);
	MaskedEditText keyEditText;
	
	/**
	 * Set only when a clipboard key was used, so onResume leaves that key in place; keys from the
	 * paste intent or the key extra leave it false and can be replaced by the stored last key.
	 */
	private boolean keyPrefilled = false;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0);
		}
		int COLOR1 = getResources().getColor(R.color.bg);
		actionBar.setBackgroundDrawable(new ColorDrawable(COLOR1));
		
		LinearLayout linearLayoutActivationKey = (LinearLayout) 
				findViewById(R.id.linearLayoutActivationKey);
		
		keyEditText = new MaskedEditText(this);
		
		LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		keyEditText.setLayoutParams(relativeParam);
		keyEditText.setGravity(Gravity.CENTER); 
		// SRC_ATOP tints only the pixels the background already draws, keeping its shape.
		keyEditText.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
		
		Intent intent = getIntent();
		String action = intent.getAction();
	    String type = intent.getType();
		if (Intent.ACTION_PASTE.equals(action) && type != null) {
			
			if ("text/plain".equals(type)) {
				handleSharedText(intent); // Handle sending text
			}
		} else {
			if(intent != null)	{
				String key = intent.getStringExtra("key");
				if(StringUtils.isNotEmpty(key))	{
					keyEditText.setText(key);
				}
				else	{
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					if(clipboard != null)	{
						ClipData clipData = clipboard.getPrimaryClip();
						if(clipData != null)	{
							ClipData.Item pastedItem = clipData.getItemAt(0);
							if(pastedItem != null)	{
								if(pastedItem.getText() != null)	{
									String pastedText = pastedItem.getText().toString();
									if(StringUtils.isNotEmpty(pastedText))	{
										String key2 = extractKey(pastedText);
										if(key2 != null)	{
											// Normalises the match, e.g. abc-def-ghi becomes
											// ABCDEFGHI.
											keyEditText.setText(StringUtils.remove(StringUtils.upperCase(key2), "-"));
											keyPrefilled = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		linearLayoutActivationKey.addView(keyEditText, relativeParam);
		
		Button buttonActivationSubmit = findViewById(R.id.buttonActivationSubmit);
		buttonActivationSubmit.setOnClickListener(new SubmitClickListener(this));
	}
	
	/** Submits the key to the license server */
	void submitKey(String key, ArrayList<String> urls) {
		
		// Length is checked before spaces and hyphens are removed, so only 15-character input
		// passes; e.g. ABC - DEF - GHI (15 characters) becomes ABCDEFGHI and is sent under the
		// parameter KEY.
		if(key == null || key.length() != 15) {
			ToastHelper.show(ActivityActivation.this, 
					R.string.pleasespecifyactivationkey);
			return;
		}
		
		key = key.replace("-", new String()).replace(" ", new String());
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("KEY", key);
		
		RetrieveLicenseTask task = new RetrieveLicenseTask(urls, params);
		// This activity is the listener, so results arrive in onSuccess, onFailure or onException.
		task.start(ActivityActivation.this);
		
	}

	
	/* (non-Javadoc)
	 * @see com.jallalor.logic.RetrieveLicenseTaskListener#onFailure(int, java.lang.String)
	 */
	@Override
	public void onFailure(int code, String output) {
		
		// Only the code is forwarded; the output text is dropped.
		runOnUiThread(new FailureRunnable(this, code));
		
	}

	/* (non-Javadoc)
	 * @see com.jallalor.logic.RetrieveLicenseTaskListener#onComplete()
	 */
	@Override
	public void onComplete() {
		
	}

	/* (non-Javadoc)
	 * @see com.jallalor.logic.RetrieveLicenseTaskListener#onSuccess()
	 */
	@Override
	public void onSuccess() {
		
		runOnUiThread(new SuccessRunnable(this));
		
	}

	/* (non-Javadoc)
	 * @see com.jallalor.logic.RetrieveLicenseTaskListener#onException(java.lang.Exception)
	 */
	@Override
	public void onException(Exception e) {

// No exception details reach the runnable, only the activity.
runOnUiThread(new ExceptionRunnable(this));
		
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		String lastAttemptedKey = AppSettings.getInstance().getLastActivationKey();
		// onResume also runs straight after onCreate, so without the keyPrefilled check a
		// clipboard key would be replaced at once by the stored one.
		if(lastAttemptedKey != null && !keyPrefilled)	{
			
			keyEditText.setText(lastAttemptedKey);
		}
	}
	
	/** 
	 * Extracts a key from the shared text, puts it into the activation field and submits it
	 */
	void handleSharedText(Intent intent) {
		// Reads Intent.EXTRA_TEXT; unless the trimmed text is a whole key, nothing is filled or
		// submitted.
		String sharedText = intent.getStringExtra("android.intent.extra.TEXT");
		if (sharedText != null) {
				
			String key = extractKey(sharedText);
			if(key != null)	{
				
				keyEditText.setText(key);
				
				// Submission runs on a shared executor rather than the UI thread.
				ExecutorHub.getExecutor().submit(submitRunnable);
			}
		}
	}
	/**
	 * A field initialiser runs at construction, before onCreate, so this runnable exists when
	 * handleSharedText is called from onCreate.
	 */
	Runnable submitRunnable = new SubmitKeyRunnable(this);

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * Method to handle the actionbar back button
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 	int id = item.getItemId();    
	 
	    switch (id) {
	
	        case android.R.id.home:
	            finish();    
	            return true;     
	    }
	   
	    return super.onOptionsItemSelected(item);    
	} 
	
	/**
	 * Extracts a license key from text.
	 * @param text
	 * @return license key
	 */
	private String extractKey(String text) {
		
		text = StringUtils.trim(text);
		// The pattern is anchored at both ends, so find succeeds only when the whole trimmed text
		// is three groups of three letters or digits with an optional hyphen between groups:
		// abc-def-ghi and abcdefghi match, key abc-def-ghi does not.
		Matcher m = keyPattern.matcher(text);
		if (m.find()) {
			
			return m.group(0);
		}
		
		return null;
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		String rawInput = keyEditText.getRawText();
		// Empty input is not saved, so clearing the field and leaving keeps the previously stored
		// key.
		if(rawInput != null && rawInput.length() != 0)	{
			
			AppSettings.getInstance().setLastActivationKey(rawInput);
		}
		
	}
}
