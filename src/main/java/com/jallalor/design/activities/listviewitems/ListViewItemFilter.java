/*
 * Shows one filter as a name, a description and an enable checkbox. The constructor takes the
 * shared ProxyManager, settings and ConfigHelper instances and creates an UpdateFilterTask, all
 * held in package-visible fields. Clicks on the name, description and checkbox go to listeners
 * built with this row. toggle flips the checkbox and, once a positive filter id has been set,
 * starts an enable or disable task for that id.
 */
package com.jallalor.design.activities.listviewitems;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.settings.AppSettings;
import com.jallalor.logic.proxy.ProxyManager;
import com.jallalor.logic.config.ConfigHelper;
import com.jallalor.stats.FileSizeFormat;

public class ListViewItemFilter extends LinearLayout {
	private TextView nameView;
	private TextView descriptionView;
	/**
	 * This is -1 until setFilterId is called. toggle treats any id of 0 or less as no filter and
	 * only flips the box.
	 */
	private int filterId = -1;
	CheckBox enableCheckBox;
	FilterListener listener;
	ProxyManager proxy;
	AppSettings settings;
	ConfigHelper configHelper;
	Runnable updateTask;
    
    Activity activity;
	
	public ListViewItemFilter(Context context, FilterListener listener) {
		super(context);
		
		updateTask = new UpdateFilterTask(this);
		
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity)context;
		this.listener = listener;
		
		proxy = ProxyManager.getInstance();
		settings = FileSizeFormat.getInstance().getSettings();
		configHelper = ConfigHelper.getInstance(context, false);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vFilterRow = layoutInflater.inflate(R.layout.row_filter, null);
		
		nameView = vFilterRow.findViewById(R.id.textViewFilterName);
		nameView.setOnClickListener(new FilterNameClickListener(this));
		
		descriptionView = vFilterRow.findViewById(R.id.textViewFilterDescription);
		descriptionView.setOnClickListener(new FilterDescriptionClickListener(this));
		
		enableCheckBox = vFilterRow.findViewById(R.id.checkBoxFilterEnable);
		enableCheckBox.setOnClickListener(new FilterEnableClickListener(this));
	    
		vFilterRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    addView(vFilterRow);
	}
	
	/**
	 * The checked state before the flip decides the task: unchecked before starts
	 * EnableFilterTask, and checked before starts DisableFilterTask, each given the filter id.
	 */
	void toggle(ListViewItemFilter item) {
		boolean enabled = enableCheckBox.isChecked();
		enableCheckBox.setChecked(!enabled);
		
		if (this.filterId <= 0)
			return;
		
		if (!enabled) {
			new EnableFilterTask(this).execute(this.filterId);
		} else {
			new DisableFilterTask(this).execute(this.filterId);
		}
	}
	
	public void setFilterName(String text) {
		this.nameView.setText(text);
	}
    
	public void setFilterDescription(String text) {
		this.descriptionView.setText(text);
	}
	
	public void setFilterId(int id) {
		this.filterId = id;
	}
    
	public void setFilterEnabled(boolean value) {
		this.enableCheckBox.setChecked(value);
	}
}
