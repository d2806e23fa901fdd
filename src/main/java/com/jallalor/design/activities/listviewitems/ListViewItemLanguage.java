/*
 * Shows one language with a checkbox that is ticked when it is the current language. Clicks on the
 * name and on the checkbox go to listeners built with this row. applyLanguage sets the locale,
 * saves the choice with ActivationManager and finishes the host's activity.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.config.ActivationManager;
import com.jallalor.design.activities.R;
import com.jallalor.model.ItemLanguage;

public class ListViewItemLanguage extends LinearLayout {

	TextView nameView;
	CheckBox checkBox;
	ItemLanguage language;
	ActivityProvider host;
	
	/**
	 * Stores the value before the null check; a null value clears the name and unticks the box.
	 */
	public void setValues(ItemLanguage value) {
		this.language = value;
		
		if (value == null) {
			nameView.setText("");
			checkBox.setChecked(false);
			return;
		}
		
		this.nameView.setText(value.getDisplayName(getContext()));
		this.checkBox.setChecked(value.isCurrent(getContext()));
	}

	/**
	 * Needs a bound language, since it reads language.code. The activity is finished last, after
	 * the locale and the stored setting are updated.
	 */
	void applyLanguage(ListViewItemLanguage item) {
		ItemLanguage.setLocale(this.language.code);
		ActivationManager.getInstance().setLanguage(this.language.code);
		host.getActivity().finish();
	}
	
	public ListViewItemLanguage(Context context, ActivityProvider host) {
		super(context);
		
		this.host = host;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vLanguageRow = layoutInflater.inflate(R.layout.row_lang, null);
		
		this.nameView = vLanguageRow.findViewById(R.id.textViewLang);
		this.nameView.setOnClickListener(new LanguageNameClickListener(this));
		this.checkBox = vLanguageRow.findViewById(R.id.checkBoxLang);
		this.checkBox.setOnClickListener(new LanguageCheckClickListener(this));
		
		vLanguageRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		addView(vLanguageRow);
	}
}
