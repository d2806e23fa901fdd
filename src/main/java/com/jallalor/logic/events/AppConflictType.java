package com.jallalor.logic.events;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Packages / apps / services that have potential conflict with the app's logic.
 */
public enum AppConflictType {

	/**
	 * Entries with no arguments are categories with null parent, package and display name. The
	 * others are leaves under the category named as their first argument.
	 */
	UNSUPPORTED_APPLICATION,
	UNSUPPORTED_APPLICATION_DRWEB(UNSUPPORTED_APPLICATION, "com.drweb.pro", "Dr.Web Anti-virus"),
	UNSUPPORTED_APPLICATION_GREYSHIRTS_FIREWALL(
			UNSUPPORTED_APPLICATION,
			"app.greyshirts.firewall",
			"NoRoot Firewall"
	),
	UNSUPPORTED_APPLICATION_GREYSHIRTS_FIREWALL_BETA(
			UNSUPPORTED_APPLICATION,
			"app.greyshirts.firewall.beta",
			"NoRoot Firewall"
	),
	UNSUPPORTED_APPLICATION_MOBIWOL_FIREWALL(
			UNSUPPORTED_APPLICATION,
			"com.netspark.firewall",
			"Mobiwol: NoRoot Firewall"
	),
	UNSUPPORTED_APPLICATION_OPERA_MAX(UNSUPPORTED_APPLICATION, "com.opera.max", "Opera Max"),
	UNSUPPORTED_APPLICATION_OPERA_MAX_GLOBAL(UNSUPPORTED_APPLICATION, "com.opera.max.global", "Opera Max"),

	UNSUPPORTED_BROWSER,
	UNSUPPORTED_BROWSER_DOLPHIN_EXPRESS(
			UNSUPPORTED_BROWSER,
			"com.dolphin.browser.express.web",
			"Dolphin Browser"
	),
	UNSUPPORTED_BROWSER_OPERA_MINI(UNSUPPORTED_BROWSER, "com.opera.mini.android", "Opera Mini"),
	UNSUPPORTED_BROWSER_OPERA_MINI_YANDEX(
			UNSUPPORTED_BROWSER,
			"com.opera.mini.android.yandex",
			"Opera Mini"
	),
	UNSUPPORTED_BROWSER_PUFFIN(
			UNSUPPORTED_BROWSER,
			"com.cloudmosa.puffin",
			"Puffin Web Browser"
	),
	UNSUPPORTED_BROWSER_PUFFIN_FREE(
			UNSUPPORTED_BROWSER,
			"com.cloudmosa.puffinFree",
			"Puffin Web Browser Free"
	),
	UNSUPPORTED_BROWSER_UC_BROWSER(
			UNSUPPORTED_BROWSER,
			"com.UCMobile.intl",
			"UC Browser"
	),
	UNSUPPORTED_BROWSER_UC_BROWSER_HD(
			UNSUPPORTED_BROWSER,
			"com.uc.browser.hd",
			"UC Browser HD"
	),
	UNSUPPORTED_BROWSER_UC_BROWSER_MINI(
			UNSUPPORTED_BROWSER,
			"com.uc.browser.en",
			"UC Browser Mini"
	),
	UNSUPPORTED_BROWSER_UC_BROWSER_X86(
			UNSUPPORTED_BROWSER,
			"com.UCMobile.intl.x86",
			"UC Browser x86"
	),

	/**
	 * A category with no leaf entries, so getChildrenOf returns an empty set for it.
	 */
	VPN_TETHERING,

	;

	/**
	 * Maps package names to leaf entries only. Filled in the static block, which runs after all
	 * constants exist. A repeated package name would keep only the last entry.
	 */
	private static final Map<String, AppConflictType> typesByPackage = new HashMap<>();

	static {
		for (AppConflictType type : AppConflictType.values()) {
			if (type.getPackageName() != null) {
				typesByPackage.put(type.getPackageName(), type);
			}
		}
	}

	/**
	 * In case of leaf nodes, this stores the parent of the node. Eg.
	 * AppConflictType.UNSUPPORTED_APPLICATION_DRWEB.parent = AppConflictType.UNSUPPORTED_APPLICATION
	 * <p/>
	 * In case of parent null will stored in this field.
	 */
	private final AppConflictType parent;

	public AppConflictType getParent() {
		return this.parent;
	}

	/**
	 * Retrieves every enum entry that has `type` as its parent.
	 *
	 * @param type Parent enum type.
	 *
	 * @return The enums which has the argument as its parent.
	 */
	public static EnumSet<AppConflictType> getChildrenOf(AppConflictType type) {
		EnumSet<AppConflictType> result = EnumSet.noneOf(AppConflictType.class);
		for (AppConflictType enumType : AppConflictType.values()) {
			// Categories have null parents and are never added, so getChildrenOf(null) and
			// getChildrenOf(leaf) both return an empty set.
			if (enumType.getParent() != null && enumType.getParent().equals(type)) {
				result.add(enumType);
			}
		}

		return result;
	}

	/**
	 * Package name/identifier on the Android platform.
	 */
	private final String packageName;

	/**
	 * Name displayed to the user.
	 */
	private final String displayName;

	AppConflictType(AppConflictType parent, String packageName, String displayName) {
		this.parent = parent;
		this.packageName = packageName;
		this.displayName = displayName;
	}

	AppConflictType() {
		this(null, null, null);
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getPackageName() {
		return this.packageName;
	}

	/**
	 * Returns null for a null or unknown package name or a category, since only leaves are mapped.
	 */
	public static AppConflictType fromPackageName(String packageName) {
		return typesByPackage.get(packageName);
	}
}
