/*
 * Shows one app for shortcut management with an icon, name, package and a checkbox, reusing the
 * row layout of the filtered-app list. The constructor sends checkbox clicks to a
 * ShortcutClickListener built with this row. setValues binds a FilteredApp and shows its checked
 * flag. The not-filtered label from that layout is hidden by every setValues call.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.ApplicationEx;
import com.jallalor.design.activities.R;
import com.jallalor.model.FilteredApp;

public class ListViewItemShortcutsManagement extends LinearLayout {

	private TextView nameView;
	private TextView packageNameView;
	private ImageView iconView;
	private TextView notFilteredView;
	private View rowView;
	CheckBox checkBox;
	FilteredApp item;
	
	public void setValues(FilteredApp item) {
		
		this.item = item;
		
		// An item without appInfo is handled like a null one: texts and icon are cleared, and the
		// box is unticked and shown.
		if (item == null || item.appInfo == null) {
			nameView.setText("");
			packageNameView.setText("");
			iconView.setImageDrawable(null);
			checkBox.setChecked(false);
			checkBox.setVisibility(View.VISIBLE);
			notFilteredView.setVisibility(View.GONE);
			return;
		}
		
		this.nameView.setText(item.appName);
		this.packageNameView.setText(item.packageName);
		Drawable icon = null;
		
		// Icon load failures are logged and leave the image empty.
		try {
			icon  = item.appInfo.loadIcon(ApplicationEx.instance.getPackageManager());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		this.iconView.setImageDrawable(icon);
		this.checkBox.setChecked(item.checked);
		
		// Enabled state, visibility, colours and background are reset on each bind, so the row
		// always looks checkable with black text on white.
		checkBox.setEnabled(true);
		checkBox.setVisibility(View.VISIBLE);
		notFilteredView.setVisibility(View.GONE);
		nameView.setTextColor(getResources().getColor(R.color.black));
		packageNameView.setTextColor(getResources().getColor(R.color.black));
		this.setBackgroundColor(getResources().getColor(R.color.white));		

	}
	
	public ListViewItemShortcutsManagement(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rowView = layoutInflater.inflate(R.layout.row_app_fltr, null);
		
		iconView = rowView.findViewById(R.id.imageViewAppIcon);
		nameView = rowView.findViewById(R.id.textViewAppName);
		packageNameView = rowView.findViewById(R.id.textViewAppPackageName);
		notFilteredView = rowView.findViewById(R.id.textViewNotFiltered);

		checkBox = rowView.findViewById(R.id.checkBoxAppCat);
		checkBox.setOnClickListener(new ShortcutClickListener(this));
		
		rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(rowView);
	}
}
