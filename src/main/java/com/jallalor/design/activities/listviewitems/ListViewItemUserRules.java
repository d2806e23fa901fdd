/*
 * A list row for one user rule, with its text, an enable checkbox and a delete button. Both
 * handlers act on the rule last passed to setValues and do nothing while no rule is bound.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.model.UserRule;

public class ListViewItemUserRules extends LinearLayout {

	private TextView ruleText;
	private ImageButton deleteButton;
	CheckBox enableCheckBox;

	UserRule rule;

	public ListViewItemUserRules(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row_user_rules, null);

		ruleText = view.findViewById(R.id.textViewUserRule);

		deleteButton = view
				.findViewById(R.id.imageButtonDeleteUserRule);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rule != null) {
					// Only the rule is deleted here; the row itself is not cleared or removed by
					// this handler.
					rule.deleteIt();
				}
			}
		});

		enableCheckBox = view
				.findViewById(R.id.checkBoxEnableUserRule);

		enableCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when the click arrives, so isChecked gives the
				// new value.
				CheckBox enable = (CheckBox) v;

				if (rule != null) {
					// The flag is set before saving, and the shared modified flag is updated only
					// after the save.
					rule.setEnable(enable.isChecked());
					rule.saveIt();
					UserRule.updateIsModified();
				}
			}
		});

		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	public void setValues(UserRule rule) {
		this.rule = rule;

		if (rule == null) {
			ruleText.setText("");
			// A null rule clears the text and unchecks the box, so a recycled row shows nothing
			// stale.
			enableCheckBox.setChecked(false);
		} else {
			ruleText.setText(rule.originalRule);
			enableCheckBox.setChecked(rule.enabled);
		}
	}
}
