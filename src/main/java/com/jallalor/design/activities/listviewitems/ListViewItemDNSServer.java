/*
 * Renders one DNS server entry: an underlined title, primary and secondary addresses, a
 * description, and a link view whose clicks go to an OpenWebpageClickListener holding this row.
 * setValues fills the texts and keeps the server address in a package-visible field. The title and
 * description widths are fixed once in the constructor, from the screen width minus the link's
 * measured width.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.design.common.activities.ScreenUtils;
import com.jallalor.design.utils.DnsServerInfo;

public class ListViewItemDNSServer extends LinearLayout {
	private View rowView;
	private TextView titleView;
	private TextView primaryView;
	private TextView secondaryView;
	private TextView descriptionView;
	String serverAddress;
	private TextView openWebpageView;
	
	/**
	 * Pixel amounts subtracted from the screen width in setElementWidth; spacing is counted three
	 * times.
	 */
	private int paddingPx = 16;
	private int spacing = 5;
	
	public ListViewItemDNSServer(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rowView = layoutInflater.inflate(R.layout.row_dns_server, null);
		
		titleView = rowView.findViewById(R.id.titleDNS);
		primaryView = rowView.findViewById(R.id.primaryDNS);
		secondaryView = rowView.findViewById(R.id.secondaryDNS);
		descriptionView = rowView.findViewById(R.id.descriptionDNS);
		openWebpageView = rowView.findViewById(R.id.openDNSWebpage);
		openWebpageView.setOnClickListener(new OpenWebpageClickListener(this));
		
		titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Not laid out yet, so the link is measured here for its width.
		openWebpageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		setElementWidth(titleView);
		setElementWidth(descriptionView);
		
		addView(rowView);
	}
	
	/**
	 * A null server clears the four texts and returns before serverAddress is touched.
	 */
	public void setValues(DnsServerInfo server) {
		if (server == null) {
			titleView.setText("");
			primaryView.setText("");
			secondaryView.setText("");
			descriptionView.setText("");
			return;
		}
		
		titleView.setText(server.getTitle());
		primaryView.setText(server.getPrimary());
		secondaryView.setText(server.getSecondary());
		descriptionView.setText(server.getDescription());
		this.serverAddress = server.getAddress();
	}
	
	/**
	 * The width is the screen width minus the padding, the link width and three spacings. For
	 * example, a 1080 px screen and a 200 px link give 1080 - (16 + 200 + 15) = 849. This must run
	 * after the link is measured, or its measured width is still 0.
	 */
	private void setElementWidth(final TextView el) {
		el.setWidth(ScreenUtils.getScreenWidth() - (paddingPx + openWebpageView.getMeasuredWidth() + spacing*3));		
	}
}
