/*
 * Gives static access to the app's raw resources and language settings. It opens raw streams by
 * name, or by a numeric suffix found through reflection over R.raw, and parses bundled X.509
 * certificates. It reads SQL scripts once and caches their text in static fields. The language
 * helpers gather the languages of enabled input-method subtypes, normalize them, and use them to
 * choose a date format and to fill a cached language string.
 */
package com.jallalor.logic.resources;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.jallalor.ApplicationEx;
import com.jallalor.config.ActivationManager;
import com.jallalor.design.activities.R;
import com.jallalor.logic.filters.html.HtmlCharsetResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawResources {

	private static final String emptyToken = HtmlCharsetResolver.decode((Object) "");

	/**
	 * Resolves the name through getIdentifier. A name with no match resolves to 0, which
	 * openRawResource rejects with Resources.NotFoundException. The caller must close the returned
	 * stream.
	 */
	public static InputStream openResourceStream(String resourceName){
        int resourceId = getResourceId(resourceName);
		return ApplicationEx.getInstance().getResources().openRawResource(resourceId);
	}
	/**
	 * Keeps R.raw fields whose names start with a decoded prefix and parses the text after the
	 * first underscore as the key, so a field named prefix_12 gives 12. Only requested numbers are
	 * opened, and the caller owns and must close every stream. Numbers with no matching field are
	 * absent from the map.
	 */
	public static Map<Integer, InputStream> openRawStreams(Set<Integer> requiredRawResources){
		Map<Integer, InputStream> result = new HashMap<>();
		for(Field field : R.raw.class.getFields()){
			// Stops as soon as every requested number is found. An empty request set matches at
			// once and returns an empty map.
			if(result.size() == requiredRawResources.size()){
				break;
			}
			String fieldName = field.getName();
			if(fieldName.startsWith(HtmlCharsetResolver.decode((Object) ""))){
				// Integer.valueOf throws NumberFormatException for a non-numeric suffix, which
				// aborts the whole scan.
				int resourceNumber = Integer.valueOf(fieldName.substring(fieldName.indexOf('_') + 1));
				if(requiredRawResources.contains(resourceNumber)){
					InputStream stream = openResourceStream(fieldName);
					result.put(resourceNumber, stream);
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the second pattern when the joined, lowercased languages contain any of four decoded
	 * markers, and the first pattern otherwise. With no input languages, normalizeLocales returns
	 * null, join returns null and defaultString makes it empty, so the first pattern applies.
	 */
	public static SimpleDateFormat createDateFormat() {
		List<String> languages = getEnabledInputLanguages(ApplicationEx.getInstance());
		String languageString = StringUtils.defaultString(StringUtils.join(normalizeLocales(languages), ',')).toLowerCase();
		if(!languageString.contains(HtmlCharsetResolver.decode((Object) "")) && !languageString.contains(HtmlCharsetResolver.decode((Object) ""))
			&& !languageString.contains(HtmlCharsetResolver.decode((Object) "")) && !languageString.contains(HtmlCharsetResolver.decode((Object) ""))){
			
			return new SimpleDateFormat(
					HtmlCharsetResolver.decode((Object) ""));
		}
		
		return new SimpleDateFormat(
		HtmlCharsetResolver.decode((Object) ""));
	}
	/**
	 * Keeps the text before the separator and lowercases it. A null input stays null, and text
	 * without the separator is returned whole.
	 */
	public static String normalizeLocale(String locale){
		return StringUtils.lowerCase(StringUtils.substringBefore(locale, HtmlCharsetResolver.decode((Object) "")));
	}

	/**
	 * Builds the string on the first call and caches it in a static field. Later calls ignore
	 * their context and never see changed input methods.
	 */
	public static String getLanguages(Context context) {
		if(languages == null){
			List<String> filterLanguages = getLanguageList(context);
			languages = languageTemplate.replace(HtmlCharsetResolver.decode((Object) ""),
					StringUtils.join(filterLanguages, HtmlCharsetResolver.decode((Object) "")));
		}
		return languages;
	}

	/**
	 * The stream is closed in finally, even when parsing throws CertificateException.
	 */
	public static X509Certificate loadJallalorCertificate(Context context)
			throws IOException, CertificateException {
		
		BufferedInputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(com.jallalor.R.raw.jallalor_com));
		try{
			CertificateFactory cf = CertificateFactory.getInstance(HtmlCharsetResolver.decode((Object) ""));
			return (X509Certificate) cf.generateCertificate(inputStream);
		}finally{
			inputStream.close();
		}
	}
	
	/**
	 * Does the same scan and early exit as openRawStreams, but returns ids, so nothing needs
	 * closing.
	 */
	public static Map<Integer, Integer> mapRawResourceIds(Set<Integer> requiredRawResources) {
		Map<Integer, Integer> result = new HashMap<>();
		for(Field field : R.raw.class.getFields()){
			if(result.size() == requiredRawResources.size()){
				break;
			}
			String fieldName = field.getName();
			if(fieldName.startsWith(HtmlCharsetResolver.decode((Object) ""))){
				int resourceNumber = Integer.valueOf(fieldName.substring(fieldName.indexOf('_') + 1));
				
				
				if(requiredRawResources.contains(resourceNumber)){
					int resourceId = getResourceId(fieldName);
					result.put(resourceNumber, resourceId);
				}
			}
		}
		return result;
	}
	
	/**
	 * Keeps subtypes whose mode matches a decoded value. Passing true includes implicitly enabled
	 * subtypes. The list keeps first-seen order without duplicates. Any exception is swallowed,
	 * and whatever was gathered so far is returned.
	 */
	private static List<String> getEnabledInputLanguages(Context context){
		List<String> result = new ArrayList<>();
		try{
			InputMethodManager imeManager = (InputMethodManager) context.getSystemService(HtmlCharsetResolver.decode((Object) ""));
			if(imeManager != null){
				List<InputMethodInfo> imes = imeManager.getEnabledInputMethodList();
				for(InputMethodInfo ime : imes){
					List<InputMethodSubtype> submethods = imeManager.getEnabledInputMethodSubtypeList(ime, true);
					for(InputMethodSubtype submethod : submethods){
						if(HtmlCharsetResolver.decode((Object) "").equals(submethod.getMode())){
							String locale = submethod.getLocale();
							// The Locale(String) constructor lowercases the whole string as a
							// language, so a raw locale of en_US is stored as en_us.
							locale = new Locale(locale).getLanguage();
							if(!result.contains(locale)){
								result.add(locale);
							}
						}
					}
				}
			}
		}catch(Exception ignore){
		}
		return result;
	}
	
	/**
	 * Returns null when no raw field carries that number.
	 */
	public static InputStream openResourceStreamById(Integer resourceName){
		Set<Integer> ids = new HashSet<>();
		ids.add(resourceName);
		return openRawStreams(ids).get(resourceName);
	}

	public static X509Certificate loadApiCertificate(Context context)
			throws IOException, CertificateException {
		
		BufferedInputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(com.jallalor.R.raw.api_jallalor_com));
		try{
			CertificateFactory cf = CertificateFactory.getInstance(HtmlCharsetResolver.decode((Object) ""));
			return (X509Certificate) cf.generateCertificate(inputStream);
		}finally{
			inputStream.close();
		}
	}
	public static X509Certificate loadTestApiCertificate(Context context)
			throws IOException, CertificateException {
		
		BufferedInputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(com.jallalor.R.raw.test_api_jallalor_com));
		try{
			CertificateFactory cf = CertificateFactory.getInstance(HtmlCharsetResolver.decode((Object) ""));
			return (X509Certificate) cf.generateCertificate(inputStream);
		}finally{
			inputStream.close();
		}
	}
	
	private static String createSafeBrowsingSql;
	
	/**
	 * A failed read throws from readRawText and leaves the field null, so the next call tries
	 * again. The other SQL getters cache the same way.
	 */
	public static String getCreateSafeBrowsingSql(Context context) {
		if(createSafeBrowsingSql == null){
			createSafeBrowsingSql = readRawText(context, com.jallalor.R.raw.create_tables_safebrowsing);
		}
		return createSafeBrowsingSql;
	}
	private static String currentValue = HtmlCharsetResolver.decode((Object) "");

	public static String getCurrentValue() {
		return currentValue;
	}
	/**
	 * Returns null, not an empty list, for null or empty input. A HashSet merges values that
	 * normalize alike, so the order of the returned fixed-size list is unspecified.
	 */
	public static List<String> normalizeLocales(List<String> locales){
		if(CollectionUtils.isEmpty(locales)){
			return null;
		}
		Set<String> result = new HashSet<String>();
		for(String locale : locales){
			result.add(normalizeLocale(locale));
		}
		return Arrays.asList(result.toArray(new String[result.size()]));
	}
	/**
	 * Adds the default locale's language, so normalizeLocales never gets an empty list here. The
	 * result is the union of the normalized forms and the codes from LocaleCodes.toCodes, in
	 * unspecified order.
	 */
	public static List<String> getLanguageList(Context context) {
		List<String> result = getEnabledInputLanguages(context);
		String language = Locale.getDefault().getLanguage();
		if(!result.contains(language)){
			result.add(language);
		}
		Set<String> resultSet = new HashSet<>();
		
		List<String> normalizeLocales = normalizeLocales(result);
		if(CollectionUtils.isNotEmpty(normalizeLocales)){
			resultSet.addAll(normalizeLocales);
		}
		List<String> localeCodes = LocaleCodes.toCodes(result);
		if(CollectionUtils.isNotEmpty(localeCodes)){
			resultSet.addAll(localeCodes);
		}
		return Arrays.asList(resultSet.toArray(new String[resultSet.size()]));
	}
	
	private static String dropStatisticsSql;
	
	public static String getDropStatisticsSql(Context context) {
		if(dropStatisticsSql == null){
			dropStatisticsSql = readRawText(context, com.jallalor.R.raw.drop_tables_statistics);
		}
		return dropStatisticsSql;
	}
	
	/**
	 * IOUtils.toString decodes with the platform default charset. Any failure is rethrown
	 * unchecked, with the resource id appended to the message.
	 */
	private static String readRawText(Context context, int resourceId){
		try {
			return IOUtils.toString(context.getResources().openRawResource(resourceId));
		} catch (Exception e) {
			throw new RuntimeException(HtmlCharsetResolver.decode((Object) "")+resourceId, e);
		}
	}

	private static int getResourceId(String resourceName) {
		int resourceId = ApplicationEx.getInstance().getResources().getIdentifier(resourceName, HtmlCharsetResolver.decode((Object) ""), ApplicationEx.getInstance().getPackageName());
		return resourceId;
	}
	
	private static String createStatisticsSql;
	
	public static String getCreateStatisticsSql(Context context) {
		if(createStatisticsSql == null){
			createStatisticsSql = readRawText(context, com.jallalor.R.raw.create_tables_statistics);
		}
		return createStatisticsSql;
	}
	private static final Logger logger = LoggerFactory.getLogger(RawResources.class);
	private static String languageTemplate = HtmlCharsetResolver.decode((Object) "");
	private static String languages;
	private static Properties properties;
	
	public static List<String> getFilterList(Context context){
		List<String> list = ResourceFinder.find(context, ActivationManager.getFilterListPath(), false);
		return list;
	}


	/**
	 * Returns 0 when nothing matches, as getIdentifier does. It returns -1 only when the lookup
	 * throws.
	 */
	public static int getResourceIdByType(String resName, String resType) {
		try {
			return ApplicationEx.getInstance().getResources()
					.getIdentifier(resName, resType, ApplicationEx.getInstance().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	private static String dropSafeBrowsingSql;
	
	public static String getDropSafeBrowsingSql(Context context) {
		if(dropSafeBrowsingSql == null){
			dropSafeBrowsingSql = readRawText(context, com.jallalor.R.raw.drop_tables_safebrowsing);
		}
		return dropSafeBrowsingSql;
	}
	private static String insertStatisticsSql;
	
	public static String getInsertStatisticsSql(Context context) {
		if(insertStatisticsSql == null){
			insertStatisticsSql = readRawText(context, com.jallalor.R.raw.insert_tables_statistics);
		}
		return insertStatisticsSql;
	}
	/**
	 * Differs from getFilterList only in the path it takes from ActivationManager and the flag it
	 * passes to ResourceFinder.find.
	 */
	public static List<String> getCustomFilterList(Context context) {
		return ResourceFinder.find(context, ActivationManager.getCustomFilterListPath(), true);
	}
}
