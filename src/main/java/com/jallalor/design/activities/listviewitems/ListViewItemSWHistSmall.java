/*
 * Shows one history entry as a site name with its date and time, filled by setValues after the
 * constructor inflates the small history row layout.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.SwHistoryEntry;

import java.text.SimpleDateFormat;

public class ListViewItemSWHistSmall extends LinearLayout {

	/**
	 * The newline in the pattern puts the date on one line and the time of day on the next. Both
	 * formatters are static, so every row shares the same two instances.
	 */
	private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	private TextView siteView;
	private TextView dateTimeView;
	private SwHistoryEntry entry;
	
	/**
	 * A null entry clears both texts; otherwise the date is formatted with the full two-line
	 * pattern.
	 */
	public void setValues(SwHistoryEntry entry) {
		
		this.entry = entry;
		
		if (entry == null) {
			siteView.setText("");
			dateTimeView.setText("");
			return;
		}
		
		siteView.setText(entry.site);
		dateTimeView.setText(fullDateFormat.format(entry.date));
	}
	
	public ListViewItemSWHistSmall(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vRow = layoutInflater.inflate(R.layout.row_filt_hist_small, null);
		
		siteView = vRow.findViewById(R.id.textViewSite);
		dateTimeView = vRow.findViewById(R.id.textViewDateTime);
		
		vRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(vRow);
	}
}
