package app.ui.clicks;

import android.os.Build;
import android.text.Html;

public final class HtmlConverter implements io.reactivex.functions.Function<Object, Object> {
    public static final HtmlConverter INSTANCE = new HtmlConverter();

    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        // On API 24 and newer, flag 0 is FROM_HTML_MODE_LEGACY, matching the older single-argument
        // call.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(str, 0) : Html.fromHtml(str);
    }
}
