/*
 * Displays one app as a row with icon, name and package name, built from an inflated layout in the
 * constructor and filled by setValues. Besides the displayed text, it keeps its own package name
 * string, which setValues copies from the item and setTextPackageName can overwrite. So
 * getTextPackageName may differ from the bound item's package.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.ItemAppWL;

public class ListViewItemAppWL extends LinearLayout {

	TextView appNameView;
	TextView packageNameView;
	ImageView iconView;
	ImageView spareIconView;
	String packageName;
	public ItemAppWL item;
	
	/**
	 * Both start at -1, meaning not yet assigned; nothing in this class sets them.
	 */
	public int position = -1;
	public int rowIndex = -1;
	
	public void setValues(ItemAppWL item) {
		this.item = item;
		
		// A null item blanks the two texts and sets the stored package name to empty.
		if (item == null) {
			this.appNameView.setText("");
			this.packageNameView.setText("");
			this.packageName = "";
			return;
		}
		
		this.appNameView.setText(item.name);
		this.packageNameView.setText(item.packageName);
		this.packageName = item.packageName;
		this.iconView.setImageDrawable(item.icon);
	}
	
	public ListViewItemAppWL(Context context)
	{
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vAppWLRow = layoutInflater.inflate(R.layout.row_app_wl, null);
		
		this.iconView = vAppWLRow.findViewById(R.id.imageViewAppIcon);
		this.appNameView = vAppWLRow.findViewById(R.id.textViewAppName);
		this.packageNameView = vAppWLRow.findViewById(R.id.textViewAppPackageName);
		
		vAppWLRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(vAppWLRow);
	}
	
	public void setTextPackageName(String text)
	{
		this.packageName = text;
	}
	
	public ItemAppWL getItemAppWL() {
		return this.item;
	}
	
	public String getTextPackageName() {
		return this.packageName;
	}
}
