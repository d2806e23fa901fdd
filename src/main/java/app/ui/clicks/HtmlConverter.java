package app.ui.clicks;

import android.os.Build;
import android.text.Html;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

public final class HtmlConverter implements i.b.y.c {
    public static final HtmlConverter INSTANCE = new HtmlConverter();

    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        int defaultValue = VideoDetailsFragment.defaultValue;
        // On API 24 and newer, flag 0 is FROM_HTML_MODE_LEGACY, matching the older single-argument
        // call.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(str, 0) : Html.fromHtml(str);
    }
}
