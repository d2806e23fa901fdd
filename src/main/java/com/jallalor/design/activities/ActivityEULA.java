/*
 * Shows the EULA screen. onCreate styles the action bar with an up arrow and a flat background
 * colour, then queues an EulaLoadTask on the shared background executor so no loading blocks the
 * UI thread. readStreamToString turns a byte stream into text. setHtmlWithLinks renders HTML into
 * a TextView and swaps every URLSpan for an EulaLinkSpan through replaceUrlSpan.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.jallalor.logic.filters.html.HtmlCharsetResolver;
import com.jallalor.logic.utils.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityEULA extends Activity {
	
  /**
   * Copies the parsed spans into a mutable builder so spans can be swapped, then installs
   * LinkMovementMethod; without it the new spans would never receive taps.
   */
  protected void setHtmlWithLinks(TextView textView, String htmlWithLinks) {
    CharSequence sequence = Html.fromHtml(htmlWithLinks);
    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(sequence);
    // All URLSpans are collected before any is replaced, so the loop walks a fixed array and never
    // the spans it adds.
    URLSpan[] urls = spannableBuilder.getSpans(0, sequence.length(), URLSpan.class);
    for(URLSpan span : urls) {
      replaceUrlSpan(spannableBuilder, span);
    }
    textView.setText(spannableBuilder);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }
	
	/**
	 * Reads 1 KB chunks until read returns -1. An IOException is only logged, so whatever bytes
	 * were read are still decoded. The charset name comes from HtmlCharsetResolver.decode, and any
	 * failure there yields an empty string instead of an exception.
	 */
	public String readStreamToString(InputStream stream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte buff[] = new byte[1024];
		int readBytes = 0;
		try {
			while((readBytes = stream.read(buff)) != -1) {
				outStream.write(buff, 0, readBytes);
			}
			outStream.close();
			stream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		String result = "";
		try {
			result = outStream.toString(HtmlCharsetResolver.decode((Object) ""));
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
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
  
  protected void replaceUrlSpan(SpannableStringBuilder builder,URLSpan span) { 
    // The original start, end and flags are reused so the new span covers exactly the same text
    // and behaves the same when the text is edited.
    int start = builder.getSpanStart(span);
    int end = builder.getSpanEnd(span);
    int flags = builder.getSpanFlags(span);
    Object clickable = new EulaLinkSpan(this, span);
    builder.setSpan(clickable, start, end, flags);
    // Removing the URLSpan leaves only the new span to handle the click.
    builder.removeSpan(span);
  }
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_eula);
      ActionBar actionBar = getActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
          actionBar.setElevation(0.0f);
      int bgColor = getResources().getColor(R.color.bg);
      actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
      EulaLoadTask loadHTMLRunnable = new EulaLoadTask(this);
      AppExecutors.background.execute(loadHTMLRunnable);
  }
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	final Handler uiHandler = new Handler();
}
