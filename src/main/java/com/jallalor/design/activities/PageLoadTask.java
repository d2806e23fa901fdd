/*
 * Runnable that reads one raw resource through the supplied reader, then posts the text to
 * uiHandler's thread, where the shower puts it into the TextView found by id; page is a raw
 * resource id and view a view id.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import java.io.InputStream;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Reads a page of the app's raw resources in the background and shows it, links and all, in its view. */
public class PageLoadTask implements Runnable {
    private final Activity owner;
    private final Handler uiHandler;
    private final int page;
    private final int view;
    private final Function<InputStream, String> reader;
    private final BiConsumer<TextView, String> shower;

    public PageLoadTask(Activity owner, Handler uiHandler, int page, int view, Function<InputStream, String> reader, BiConsumer<TextView, String> shower) {
        this.owner = owner;
        this.uiHandler = uiHandler;
        this.page = page;
        this.view = view;
        this.reader = reader;
        this.shower = shower;
    }

    @Override
    public void run() {
        // The blocking read and the reader's conversion happen in run itself; only the view lookup
        // and the display are posted, because views must be touched on the handler's thread.
        String html = reader.apply(owner.getResources().openRawResource(page));
        uiHandler.post(() -> shower.accept(owner.findViewById(view), html));
    }
}
