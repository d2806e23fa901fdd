/*
 * Lists the entries directly under a folder of the APK's assets, or for custom lists of the app's
 * files directory, each returned as path plus "/" plus name. The list is never null.
 */
package com.jallalor.logic.resources;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The filter lists under a path: the app's own in its assets, or (custom) the user's in its files. */
public final class ResourceFinder {
    public static List<String> find(Context context, String path, boolean custom) {
        List<String> found = new ArrayList<>();
        try {
            String[] names = custom ? new File(context.getFilesDir(), path).list() : context.getAssets().list(path);
            // A missing custom folder makes list() return null, which leaves the list empty; e.g.
            // path "filters" holding "a.txt" gives ["filters/a.txt"].
            if (names != null) {
                for (String name : names) found.add(path + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }
}
