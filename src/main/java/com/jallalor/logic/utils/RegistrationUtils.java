/*
 * Keeps the registration flags in AppSettings: a server response sets or clears them, a one-time
 * toast confirms success, and isRegistrationNeeded combines language, stored and application-wide
 * checks.
 */
package com.jallalor.logic.utils;

import android.app.Activity;
import android.content.Context;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.config.AppSettings;
import com.jallalor.logic.filters.http.HttpMessage;
import com.jallalor.logic.resources.RawResources;
import com.jallalor.logic.service.ToastHelper;

import java.util.List;

import org.jsoup.helper.StringUtil;

public class RegistrationUtils {

    public static void notifyRegistrationSuccess(final Activity act) {

        // The toast appears at most once: it needs registered, EULA accepted and not yet
        // confirmed, and confirming it blocks any repeat.
        if (!AppSettings.getInstance().isRegistrationConfirmed()) {
            if (AppSettings.getInstance().isRegistered()) {
                final boolean eulaAccepted = AppSettings.getInstance().isEulaAccepted();
                if (eulaAccepted) {
                    ToastHelper.show(act, R.string.registrationsucc);
                    AppSettings.getInstance().setRegistrationConfirmed(true);
                }
            }
        }
    }

    public static void handleRegistrationResponse(final HttpMessage resp) {
        final String regVal = resp.getHeaders().getValue("reg");
        if (!StringUtil.isBlank(regVal)) {
            // Case-insensitive substring match, so "TRUE" or "true,1" count as success; any other
            // non-blank value clears confirmation, and a blank or null value changes nothing.
            final boolean isSuccess = regVal.toLowerCase().contains("true");
            if (isSuccess) {
                AppSettings.getInstance().setRegistered(true);
            } else {
                AppSettings.getInstance().setRegistrationConfirmed(false);
            }
        }
    }

    private static boolean isRestrictedRegion(Context context) {
        final List<String> langs = RawResources.getLanguageList(context);
        if (langs != null && (langs.contains("ru") || langs.contains("uk"))) {
            return true;
        }
        return false;
    }

    public static boolean isRegistrationNeeded(Context context) {
        // True if any one of the three checks holds; a language list containing "ru" or "uk" alone
        // is enough, and a null list never matches.
        return isRestrictedRegion(context) || AppSettings.getInstance().isRegistered() || ApplicationEx.isRegistrationRequired();
    }

}
