/*
 * Shows one whitelisted domain with a delete button, whose clicks go to a
 * DeleteDomainWLClickListener built with this row. setValues stores the item in a package-visible
 * field and shows its domain.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.ItemDomainWL;

public class ListViewItemDomainWL extends LinearLayout {

	TextView domainView;
	ImageButton deleteButton;
	ItemDomainWL item;
	
	/**
	 * Stores the item before the null check, so a null bind also clears the stored item and
	 * empties the domain text.
	 */
	public void setValues(ItemDomainWL item) {
		this.item = item;
		
		if (item == null) {
			domainView.setText("");
			return;
		}
		
		domainView.setText(item.domain);
	}
	
	public ListViewItemDomainWL(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vDomainWLRow = layoutInflater.inflate(R.layout.row_dom_wl, null);
		
		domainView = vDomainWLRow.findViewById(R.id.textViewDomainWL);
		deleteButton = vDomainWLRow.findViewById(R.id.imageButtonDeleteDomainWL);
		deleteButton.setOnClickListener(new DeleteDomainWLClickListener(this));
		
		vDomainWLRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(vDomainWLRow);
	}
}
