/*
 * Accepts a link only when its full data string contains HOST. Otherwise, or when the URI's path
 * and query cannot be read, it finishes at once. The path and one value per query name go to
 * resolveIntent, which picks the target screen from keywords in the path and from the t, p and key
 * parameters. A resolved intent is wrapped as an extra in a MainActivity intent, and the
 * dispatcher finishes in every branch without setting a layout.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jallalor.MainActivity;
import com.jallalor.logic.utils.purchase.PurchaseIntents;
import com.jallalor.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for incoming links. It turns a link on HOST into an intent for one screen, then
 * hands that intent to MainActivity with an action chosen by whether the user has agreed.
 */
public class ActivitySmartLinkDispatcher extends Activity {

    /**
     * Query parameter names: p picks a page, t picks a settings type and key carries an activation
     * key. TYPE_KEY and KEY_PARAM are also used as extra names on the intents resolveIntent
     * builds.
     */
    public static final String PAGE_KEY = "p";
    public static final String TYPE_KEY = "t";
    public static final String KEY_PARAM = "key";
    private static final String HOST = "mp.sample.example";
    private static final Logger logger = LoggerFactory.getLogger(ActivitySmartLinkDispatcher.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // containsIgnoreCase checks the whole data string, so HOST may appear anywhere in the
        // link, including its path or query. A null data string gives false and ends here.
        if (intent == null || !StringUtils.containsIgnoreCase(intent.getDataString(), HOST)) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        Map<String, String> params = new HashMap<>();
        String path = null;
        // getQueryParameterNames throws for opaque URIs; such a link is ignored. A null path makes
        // resolveIntent return null, and nothing is started.
        try {
            path = uri.getPath();
            Set<String> queryParams = uri.getQueryParameterNames();
            for (String param : queryParams) {
                // getQueryParameterNames gives each name once and getQueryParameter returns the
                // first value, so for ?t=traffic&t=network the map holds traffic.
                params.put(param, uri.getQueryParameter(param));
            }
        } catch (Exception e) {
            finish();
            return;
        }

        Intent request = resolveIntent(path, params);

        if (request != null) {

            // Both branches start MainActivity and differ only in the action, chosen by whether
            // the user has agreed; the resolved intent goes in an extra named the same as that
            // action.
            if(!AppSettings.getInstance().isUserAgreed()) {
                Intent agreeActivityIntent = new Intent(ActivitySmartLinkDispatcher.this, MainActivity.class);
                agreeActivityIntent.setAction("com.jallalor.NOTIFY_USER_AGREE_ACTION");
                agreeActivityIntent.putExtra("com.jallalor.NOTIFY_USER_AGREE_ACTION", request);
                startActivity(agreeActivityIntent);
            }else {
                Intent transitionIntent = new Intent(ActivitySmartLinkDispatcher.this, MainActivity.class);
                transitionIntent.setAction("com.jallalor.NOTIFY_USER_TRANSITION_ACTION");
                transitionIntent.putExtra("com.jallalor.NOTIFY_USER_TRANSITION_ACTION", request);
                startActivity(transitionIntent);
            }
        }
        // Reached whether or not an intent was resolved, so the dispatcher never stays in the back
        // stack.
        finish();
    }

    /**
     * Maps a smart link path and its query parameters to the screen it opens.
     */
    private Intent resolveIntent(String path, Map<String, String> params) {
        if (null == path) return null;
        Intent intent = null;
        // Checked before all other rules and without regard to case, so a path such as
        // /settings/main or /MAIN opens MainActivity.
        if (StringUtils.containsIgnoreCase(path, "main")) {
            intent = new Intent(ActivitySmartLinkDispatcher.this, MainActivity.class);
            // params comes from onCreate and is never null, so this branch always returns, with
            // the t value or null as the extra.
            if(params != null) {
                intent.putExtra(TYPE_KEY, params.get(TYPE_KEY));
                return intent;
            }
        } else {

            // The suffix checks are case-sensitive, separate ifs, so a later match replaces an
            // earlier one, and the settings or activation rules below can still replace them:
            // /activation/feedback ends at ActivityActivation.
            if (StringUtils.endsWith(path, "feedback")) {
                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityFeedback.class);
            }

            if (StringUtils.endsWith(path, "registration")) {
                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityRegistration.class);
            }

            if (StringUtils.endsWith(path, "update")) {
                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityUpdates.class);
            }

            if (StringUtils.endsWith(path, "buynow")) {
                // The only target not built with this activity as its context.
                intent = PurchaseIntents.createBuyNowIntent();
            }

            if (StringUtils.endsWith(path, "about")) {
                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityAbout.class);
            }

            if (StringUtils.containsIgnoreCase(path, "settings")) {
                // Every path below assigns page before reading it, so this 0 has no effect.
                int page = 0;
                // An empty map returns plain ActivitySettings. A non-empty map whose t is missing
                // or unknown, such as /settings?x=1, matches none of the three type rules and
                // keeps any earlier intent, here null, so nothing is started.
                if (!MapUtils.isNotEmpty(params)) {
                    intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettings.class);
                    return intent;
                }
                // StringUtils.equals is case-sensitive, so t=Filtering matches nothing, unlike the
                // page value, which is lowercased.
                if (StringUtils.equals(params.get(TYPE_KEY), "filtering")) {
                    if (params.get(PAGE_KEY) == null) {
                        intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettingsFiltering.class);
                    }
                    else {
                        // Lowercased first, so p=Ad maps to page 0 and opens ActivityFilters.
                        String s = StringUtils.lowerCase(params.get(PAGE_KEY));
                        switch (s) {
                            case "ad":
                                page = 0;
                                break;
                            case "customfilters":
                                page = 1;
                                break;
                            case "applications":
                                page = 2;
                                break;
                            case "statistics":
                                page = 3;
                                break;
                            case "whitedomains":
                                page = 4;
                                break;
                            default:
                                page = -1;
                                break;
                        }
                        // The name becomes a number and the number a screen; -1 from an unknown
                        // name falls back to the filtering settings screen.
                        switch (page) {
                            case 0:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityFilters.class);
                                break;
                            case 1:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityUserRules.class);
                                break;
                            case 2:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityFilteredApps.class);
                                break;
                            case 3:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityBlockingStatistic.class);
                                break;
                            case 4:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityDomainsWL.class);
                                break;
                            default:
                            {
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettingsFiltering.class);
                            }
                                break;
                        }
                    }
                }
                if (StringUtils.equals(params.get(TYPE_KEY), "traffic")) {
                    if (params.get(PAGE_KEY) == null) {
                        intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettingsTraffic.class);
                    }
                    else {
                        String s = StringUtils.lowerCase(params.get(PAGE_KEY));
                        // applicationcategories is the only traffic page; any other p value opens
                        // the traffic settings screen.
                        switch (s) {
                            case "applicationcategories":
                                page = 0;
                                break;
                            default:
                                page = -1;
                                break;
                        }
                        switch (page) {
                            case 0:
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityAppsCats.class);
                                break;
                            default:
                            {
                                intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettingsTraffic.class);
                            }
                                break;
                        }
                    }
                }
                if (StringUtils.equals(params.get(TYPE_KEY), "network")) {
                    intent = new Intent(ActivitySmartLinkDispatcher.this, ActivitySettingsNetwork.class);
                }
            } else if (StringUtils.containsIgnoreCase(path, "activation")) {
                if (params.get(KEY_PARAM) == null) {
                    intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityActivation.class);
                }
                else {
                    intent = new Intent(ActivitySmartLinkDispatcher.this, ActivityActivation.class);
                    intent.putExtra(KEY_PARAM, params.get(KEY_PARAM));
                }
            }
        }
        // Null when nothing matched, such as for /home, and then onCreate starts nothing.
        return intent;
    }
}
