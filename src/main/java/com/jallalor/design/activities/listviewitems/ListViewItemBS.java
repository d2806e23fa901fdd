/*
 * Builds one row of a blocking log list, inflating the row layout and keeping references to its
 * time, type, domain, packet, icon and size views. The LogEntity shown by the row is attached
 * through setEntity and read back with getEntity. getInnerContainer exposes the inflated row
 * itself so callers can reach it directly.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.logic.logfiltering.LogEntity;

public class ListViewItemBS extends LinearLayout {
	
	private TextView startTimeView;
	private TextView remoteDomainView;
	private TextView packetView;
	private ImageView appIconView;
	private TextView sizeView;
	private TextView typeView;
	private View innerContainer;

	private LogEntity entity;
	
	public ListViewItemBS(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		innerContainer = layoutInflater.inflate(R.layout.row_blocking_stats, null);
		
		startTimeView = innerContainer.findViewById(R.id.textViewStartTimeBS);
		typeView = innerContainer.findViewById(R.id.textViewTypeBS);
		remoteDomainView = innerContainer.findViewById(R.id.textViewRemoteDomainBS);
		packetView = innerContainer.findViewById(R.id.textViewPacket);
		appIconView = innerContainer.findViewById(R.id.imageViewAppIconBS);
		sizeView = innerContainer.findViewById(R.id.textViewSizeBS);

		// Five of the child views get an EmptyTouchListener built with this row; the type view is
		// left without one.
		setEmptyTouchListener(startTimeView);
		setEmptyTouchListener(packetView);
		setEmptyTouchListener(remoteDomainView);
		
		setEmptyTouchListener(appIconView);
		setEmptyTouchListener(sizeView);
		
		innerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    addView(innerContainer);
	}
	
	public View getInnerContainer() {
		return innerContainer;
	}
	
	/**
	 * Only stores the entity; no view is updated here.
	 */
	public void setEntity(LogEntity entity) {
		this.entity = entity;
	}
	
	private void setEmptyTouchListener(View v) {
		v.setOnTouchListener(new EmptyTouchListener(this));
	}
	
	public LogEntity getEntity() {
		return this.entity;
	}
}
