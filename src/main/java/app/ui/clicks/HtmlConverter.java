/*
 * Stateless RxJava mapping function that turns an HTML string into styled text, using the
 * flag-taking fromHtml overload on Android N and later. A non-String input fails the cast.
 */
package app.ui.clicks;

import android.os.Build;
import android.text.Html;

public final class HtmlConverter implements io.reactivex.functions.Function<Object, Object> {
    public static final HtmlConverter INSTANCE = new HtmlConverter();

    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        // FROM_HTML_MODE_LEGACY matches the older single-argument call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(str);
    }
}
