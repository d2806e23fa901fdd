/*
 * Shows one app for choosing which apps are filtered: icon, name, package, a checkbox and a
 * not-filtered label. setValues binds a FilteredApp and resets every colour and visibility before
 * applying the item. It then greys out the row and hides the checkbox for apps that AppFilterUtils
 * reports as not filterable. Checkbox clicks go to a FilteredAppClickListener built with this row,
 * and the FilteredAppListener passed to the constructor is kept in a private field.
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
import com.jallalor.logic.utils.AppFilterUtils;
import com.jallalor.model.FilteredApp;

public class ListViewItemFilteredApp extends LinearLayout {

	private TextView nameView;
	private TextView packageNameView;
	private ImageView iconView;
	private TextView notFilteredView;
	private View rowView;
	CheckBox checkBox;
	FilteredApp item;
	private FilteredAppListener listener;
	
	public void setValues(FilteredApp item) {
		
		this.item = item;
		
		// An item without appInfo is handled like a null item: texts and icon are cleared, and the
		// checkbox is shown unchecked and enabled with black text.
		if (item == null || item.appInfo == null) {
			nameView.setText("");
			packageNameView.setText("");
			iconView.setImageDrawable(null);
			checkBox.setChecked(false);
			checkBox.setEnabled(true);
			checkBox.setVisibility(View.VISIBLE);
			nameView.setTextColor(getResources().getColor(R.color.black));
			packageNameView.setTextColor(getResources().getColor(R.color.black));
			notFilteredView.setVisibility(View.GONE);
			return;
		}
		
		this.nameView.setText(item.appName);
		this.packageNameView.setText(item.packageName);
		Drawable icon = null;
		
		// A failed icon load is only logged; the icon stays null and the image view is cleared.
		try {
			icon  = item.appInfo.loadIcon(ApplicationEx.instance.getPackageManager());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		this.iconView.setImageDrawable(icon);
		this.checkBox.setChecked(item.checked);
		
		// Restores the default checkable, black-on-white look on every bind, so a row greyed out
		// for an earlier item does not keep that look.
		checkBox.setEnabled(true);
		checkBox.setVisibility(View.VISIBLE);
		notFilteredView.setVisibility(View.GONE);
		nameView.setTextColor(getResources().getColor(R.color.black));
		packageNameView.setTextColor(getResources().getColor(R.color.black));
		this.setBackgroundColor(getResources().getColor(R.color.white));		

		// Apps that cannot be filtered are shown greyed out without a checkbox
		if (AppFilterUtils.isNotFiltered(item)) {
			notFilteredView.setVisibility(View.VISIBLE);
			notFilteredView.setTextColor(getResources().getColor(R.color.gray));
			// The model's checked flag is cleared too, not only the checkbox, so the item itself
			// no longer counts as selected.
			item.checked = false;
			checkBox.setChecked(false);
			checkBox.setEnabled(false);
			checkBox.setVisibility(View.GONE);
			nameView.setTextColor(getResources().getColor(R.color.gray));
			packageNameView.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	public ListViewItemFilteredApp(Context context, FilteredAppListener listener) {
		
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rowView = layoutInflater.inflate(R.layout.row_app_fltr, null);
		
		this.listener = listener;
		
		iconView = rowView.findViewById(R.id.imageViewAppIcon);
		nameView = rowView.findViewById(R.id.textViewAppName);
		packageNameView = rowView.findViewById(R.id.textViewAppPackageName);
		notFilteredView = rowView.findViewById(R.id.textViewNotFiltered);

		checkBox = rowView.findViewById(R.id.checkBoxAppCat);
		checkBox.setOnClickListener(new FilteredAppClickListener(this));
		
		rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(rowView);
	}
	
	public FilteredApp getItemFilteredApp() {
		return this.item;
	}
}
