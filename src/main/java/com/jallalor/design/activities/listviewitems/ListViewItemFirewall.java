/*
 * Shows one app row with an icon, name, package and two traffic text fields, inflated from the
 * firewall stats layout. setValues binds an ItemAppCat and takes the icon from the item's own icon
 * field instead of loading it. A separate package name string is copied from the item and can be
 * replaced through setTextPackageName.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.ItemAppCat;

public class ListViewItemFirewall extends LinearLayout {

	private View rowView;
	private TextView nameView;
	private TextView packageNameView;
	private ImageView iconView;
	private TextView sentView;
	private TextView receivedView;
	private ItemAppCat item;
	private Drawable icon;
	private String packageName;
	private int sentCount = -1;
	private int receivedCount = -1;
	
	public void setValues(ItemAppCat item) {
		this.item = item;
		
		// A null item blanks the texts and hides the whole row; an item shows it again.
		if (item == null) {
			this.nameView.setText("");
			this.packageNameView.setText("");
			this.packageName = "";
			this.sentView.setText("");
			this.receivedView.setText("");
			this.rowView.setVisibility(View.GONE);
			return;
		}
		
		// Made visible again on every bind, since a previous null bind may have hidden the row.
		this.rowView.setVisibility(View.VISIBLE);
		this.nameView.setText(item.appName);
		this.packageNameView.setText(item.packageName);
		this.packageName = item.packageName;
		this.iconView.setImageDrawable(item.icon);
		// The sent field is filled from the item's description and the received field from its
		// version string.
		this.sentView.setText(item.description);
		this.receivedView.setText(item.version);
	}

	/**
	 * Changes only the stored package name; the displayed package text keeps its value.
	 */
	public void setTextPackageName(String text) {
		this.packageName = text;
	}
	
	public ListViewItemFirewall(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rowView = layoutInflater.inflate(R.layout.row_fw_stats, null);
		
		iconView = rowView.findViewById(R.id.imageViewAppIcon);
		nameView = rowView.findViewById(R.id.textViewAppName);
		packageNameView = rowView.findViewById(R.id.textViewAppPackageName);
		sentView = rowView.findViewById(R.id.textViewSent);
		receivedView = rowView.findViewById(R.id.textViewRecieved);
		
		rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(rowView);
	}
}
