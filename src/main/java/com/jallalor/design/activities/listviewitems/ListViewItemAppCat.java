/*
 * Shows one app row for category assignment, with its icon, name, package, current category label
 * and a selection checkbox. The constructor inflates the row and hands clicks on the category
 * label and the checkbox to listener objects built with this row. setValues binds an item, and
 * showCategoryDialog, setCatInItem and setCatInSelected then act on that item and on the shared
 * adapter. They write category changes to CategoryManager and FileSizeFormat and refresh the list.
 */
package com.jallalor.design.activities.listviewitems;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.logic.categories.CategoryManager;
import com.jallalor.model.ItemAppCat;
import com.jallalor.data.CategoryUtils;
import com.jallalor.stats.FileSizeFormat;

public class ListViewItemAppCat extends LinearLayout {

	TextView appNameView;
	TextView packageNameView;
	ImageView iconView;
	CheckBox checkBox;
	TextView categoryView;
	ItemAppCat item;
	AppCategoriesAdapter adapter;
	
	/**
	 * Binds an item, or clears every view when it is null. The item is stored first, so later
	 * dialog and category calls see the same one.
	 */
	public void setValues(ItemAppCat item) {
		this.item = item;
		
		if (item == null) {
			appNameView.setText("");
			packageNameView.setText("");
			categoryView.setText("");
			iconView.setImageDrawable(null);
			checkBox.setChecked(false);
			return;
		}
		
		this.appNameView.setText(item.appName);
		this.packageNameView.setText(item.packageName);
		Drawable icon = null;
		
		// An icon that fails to load is logged and left null, so the image view is cleared instead
		// of the bind aborting.
		try {
			icon = item.appInfo.loadIcon(getContext().getPackageManager());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		this.iconView.setImageDrawable(icon);
		// A set rank is passed straight to CategoryUtils as the category index; for example, rank
		// 2 shows the name at index 2.
		if (item.rank != null) {
			String cat = CategoryUtils.getCategoryName(getContext(), item.rank);
			this.categoryView.setText(cat);
		} else {
			// 7 is the default category index when none is set
			String cat = CategoryUtils.getCategoryName(getContext(), 7);
			this.categoryView.setText(cat);
		}
		
		checkBox.setChecked(item.enabled);
	}
	
	public ListViewItemAppCat(Context context, AppCategoriesAdapter adapter) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vCatRow = layoutInflater.inflate(R.layout.row_app_cat, null);
		
		this.adapter = adapter;
		this.iconView = vCatRow.findViewById(R.id.imageViewAppIcon);
		this.appNameView = vCatRow.findViewById(R.id.textViewAppName);
		this.packageNameView = vCatRow.findViewById(R.id.textViewAppPackageName);
		this.categoryView = vCatRow.findViewById(R.id.textViewCat);
		this.categoryView.setOnClickListener(new CategoryClickListener(this));
		this.checkBox = vCatRow.findViewById(R.id.checkBoxAppCat);
		this.checkBox.setOnClickListener(new AppCatCheckClickListener(this));
		
		vCatRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		addView(vCatRow);
	}

	/**
	 * Opens a single-choice dialog of all category names, preselecting the item's rank or the
	 * default index 7. It does nothing when no item is bound.
	 */
	void showCategoryDialog() {
		if (this.item == null) {
			return;
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		
		// The CRLF puts the app name on a second title line.
		alert.setTitle(getContext().getString(R.string.select_app_category) + "\r\n" + this.item.appName);
		
		Drawable icon = item.appInfo.loadIcon(getContext().getPackageManager());
		alert.setIcon(icon);
		
		String[] catNames = CategoryUtils.getCategoryNames(getContext());
		int selectedIndex = this.item.rank != null ? this.item.rank : 7;
		CategoryChoiceListener buttonsListener = new CategoryChoiceListener(this, this.item);
		alert.setSingleChoiceItems(catNames, selectedIndex, buttonsListener);

		alert.show();
	}
	
	/**
	 * Translates a dialog position to its category code and stores it for the app in both
	 * CategoryManager and FileSizeFormat. The list is refreshed only when CategoryManager returns
	 * a non-negative index and the caller asks for it. A catIndex outside categoryCodes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final void setCatInItem(ItemAppCat appCat, int catIndex, boolean updateListView) {
		byte cat = CategoryUtils.categoryCodes[catIndex];
		
		int index = CategoryManager.getInstance().setCategory(appCat, cat);
		FileSizeFormat.getInstance().setAppCategory(appCat.packageName, cat);
		if (index >= 0 && updateListView) {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Applies one category to every checked item in the adapter and unchecks each as it goes. The
	 * list is redrawn once at the end instead of once per item.
	 */
	final void setCatInSelected(ListViewItemAppCat listItem, int catIndex) {
		for (ItemAppCat appCat : this.adapter.items) {
			if (appCat.enabled) {
				setCatInItem(appCat, catIndex, false);
				appCat.enabled = false;
			}
		}
		
		this.adapter.notifyDataSetChanged();
	}
	
	public ItemAppCat getItemAppCat() {
		return this.item;
	}
}
