/*
 * Starts the target activity, then finishes the source, so the back key does not lead back to it.
 */
package com.jallalor.logic.utils;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
    /** Goes on to another screen in place of this one. */
    public static void navigate(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
        from.finish();
    }
}
