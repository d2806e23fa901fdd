/*
 * Represents a language code taken from the comma-separated supported_languages resource. It
 * resolves its display name from a "language_<code>" string resource, compares itself with the
 * current locale, and can switch the locale of the application's resources.
 */
package com.jallalor.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jallalor.ApplicationEx;
import com.jallalor.R;

import java.util.Locale;

public class ItemLanguage {
	public String code;
	
	public ItemLanguage(String code) {
		this.code = code;
	}
	
	/**
	 * With a region in the tag, e.g. "en-US", any substring match counts, so code "en" matches; a
	 * bare tag such as "en" must equal the code exactly.
	 */
	public boolean isCurrent(Context context) {
		String tag = getCurrentLocale(context).toLanguageTag();

		int dashIndex = tag.indexOf("-");

		if (dashIndex > 0) {
			return tag.contains(code);
		} else return tag.equals(code);
	}
	
	/**
	 * A missing resource gives identifier 0, getString then throws, and the catch turns that into
	 * an empty string.
	 */
	public String getDisplayName(Context context) {
		try {
			Resources resources = context.getResources();
			int id = resources.getIdentifier("language_" + code, "string", context.getPackageName());
			return resources.getString(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Splits on commas without trimming, so "en, uk" yields the code " uk" with its leading space.
	 */
	public static ItemLanguage[] getSupportedLanguages(Context context) {
		String str = context.getResources().getString(R.string.supported_languages);
		String[] codes = str.split(",");
		ItemLanguage[] languages = new ItemLanguage[codes.length];
		for (int i = 0; i < codes.length; i++) {
			languages[i] = new ItemLanguage(codes[i]);
		}
		
		return languages;
	}

	/**
	 * Lowercases the tag and updates only the application context's resources, not those of other
	 * contexts.
	 */
	public static void setLocale(String lang) {

		Resources resources = ApplicationEx.getAppContext().getResources();

		DisplayMetrics dm = resources.getDisplayMetrics();

		Configuration conf = resources.getConfiguration();

		conf.setLocale(new Locale(lang.toLowerCase()));

		resources.updateConfiguration(conf, dm);

	}

	/**
	 * From Android N onward the first entry of the configuration's locale list is taken.
	 */
	public static Locale getCurrentLocale(Context context){
		Locale locale;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else{
			locale = context.getResources().getConfiguration().locale;
		}
		return locale;
	}
}
