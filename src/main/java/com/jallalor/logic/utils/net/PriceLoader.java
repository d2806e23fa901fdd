/*
 * Builds price and purchase URLs from the activation server's base URL, and fetches a product's
 * price in the background. It reads the answer as lines and reports each outcome to a
 * PriceListener. Both price loads share load, which differs only by product name.
 */
package com.jallalor.logic.utils.net;

import android.net.Uri;

import com.jallalor.config.ActivationManager;
import com.jallalor.logic.utils.AppExecutors;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the licences' prices from the server's price list ("price?product=...", the test list in
 * test mode): the price on the answer's first line, a discount price on its second. Gives the
 * purchase and renewal pages.
 */
public final class PriceLoader {
    static final String LIFETIME = "lifetime";
    static final String ONE_YEAR = "one_year";

    public static void loadLifetimePrice(PriceListener listener, boolean testMode) {
        load(LIFETIME, testMode, listener);
    }

    public static void loadOneYearPrice(PriceListener listener, boolean testMode) {
        load(ONE_YEAR, testMode, listener);
    }

    private static String page(String path, String product) {
        // Appends the path segment and the product query to the server URL.
        return Uri.parse(ActivationManager.getServerUrl()).buildUpon().appendPath(path)
                .appendQueryParameter("product", product).build().toString();
    }

    public static String getPurchaseUrl() {
        return page("buy", LIFETIME);
    }

    public static String getRenewUrl() {
        return page("buy", ONE_YEAR);
    }

    private static void load(String product, boolean testMode, PriceListener listener) {
        // Adds test=true or test=false so the server picks the list.
        String url = Uri.parse(page("price", product)).buildUpon().appendQueryParameter("test", String.valueOf(testMode)).build().toString();
        AppExecutors.background.execute(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // The whole body is read before the status check, so an error answer's first line
                // becomes the error text.
                String[] lines = response.body().string().split("\n");
                if (response.code() != 200) {
                    fail(product, listener, lines[0], false);
                } else if (ONE_YEAR.equals(product)) {
                    listener.showOneYearPrice(lines[0]);
                } else {
                    listener.showLifetimePrice(lines[0]);
                    // A discount is reported only for the lifetime product, and only when a second
                    // line exists.
                    if (lines.length > 1) listener.showDiscountPrice(lines[1]);
                }
            } catch (IOException e) {
                // A null exception message is passed on as the text "null".
                fail(product, listener, String.valueOf(e.getMessage()), true);
            }
        });
    }

    /** The one-year price is asked again on any failure; the lifetime price when the server was not reached. */
    private static void fail(String product, PriceListener listener, String error, boolean unreached) {
        // E.g. a lifetime answer of 500 with body "sold out" calls showLifetimeError("sold out"),
        // while a timeout calls retryLifetimePrice.
        if (ONE_YEAR.equals(product)) {
            listener.retryOneYearPrice(error);
        } else if (unreached) {
            listener.retryLifetimePrice(error);
        } else {
            listener.showLifetimeError(error);
        }
    }
}
