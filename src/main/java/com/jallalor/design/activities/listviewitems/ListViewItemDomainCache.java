/*
 * Shows one cached domain lookup as name, type and result texts with a delete button. The
 * constructor inflates the row and gives the button a DeleteDomainCacheClickListener built with
 * this row, and setValues binds an entry. The bound entry is kept in a package-visible field, so
 * classes in the same package can read which entry the row shows.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.DomainCacheEntry;

public class ListViewItemDomainCache extends LinearLayout {
	
	TextView nameView;
	TextView typeView;
	TextView detailView;
	ImageButton deleteButton;

	DomainCacheEntry entry;
	
	public ListViewItemDomainCache(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vDomainCacheRow = layoutInflater.inflate(R.layout.row_dom_cache, null);
		
		nameView = vDomainCacheRow.findViewById(R.id.textViewDomainCacheName);
		typeView = vDomainCacheRow.findViewById(R.id.textViewDomainCacheType);
		detailView = vDomainCacheRow.findViewById(R.id.textViewDomainCacheRes);
		deleteButton = vDomainCacheRow.findViewById(R.id.imageButtonDeleteDomainCache);
		deleteButton.setOnClickListener(new DeleteDomainCacheClickListener(this));
		
		vDomainCacheRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(vDomainCacheRow);
	}
	
	/**
	 * The entry is stored even when null, and a null entry clears the three texts.
	 */
	public void setValues(DomainCacheEntry entry) {
		this.entry = entry;
		
		if (entry == null) {
			nameView.setText("");
			typeView.setText("");
			detailView.setText("");
			return;
		}
		
		nameView.setText(entry.name);
		typeView.setText(entry.type);
		detailView.setText(entry.result);
	}
}
