/*
 * Resolves relative URLs, cuts a URL down to its folder, and builds percent-encoded query strings.
 */
package com.jallalor.logic.utils.url;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class UrlUtils {
    /** url resolved against base; url itself when either cannot be read. */
    public static String resolve(String base, String url) {
        try {
            // E.g. a base ending in /x/y.html with img/p.png ends in /x/img/p.png; an absolute url
            // replaces the base.
            return new URL(new URL(base), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** Scheme, host and the path up to its last "/". */
    public static String getBaseUrl(Uri uri) {
        String path = uri.getEncodedPath();
        // E.g. path /x/y.html gives /x/. Query and fragment are dropped, and an empty path gives
        // /.
        String folder = StringUtils.isEmpty(path) ? "/" : path.substring(0, path.lastIndexOf('/') + 1);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + folder;
    }

    public static String buildQuery(Map<String, String> params, String separator) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are encoded separately, e.g. a=b c becomes a=b%20c; the order
            // follows the map's iteration.
            pairs.add(Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue()));
        }
        return StringUtils.join(pairs, separator);
    }
}
