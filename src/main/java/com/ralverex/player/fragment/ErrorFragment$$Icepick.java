/*
 * Copies ErrorFragment's errorMessage field into a Bundle under the key "errorMessage" and back.
 * save writes it after the superclass state, while restore reads it before the superclass.
 */
package com.ralverex.player.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ErrorFragment$$Icepick<T extends ErrorFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final Injector.Helper H = new Injector.Helper("com.ralverex.player.fragment.ErrorFragment$$Icepick.", BUNDLERS);

    public void restore(T target, Bundle state) {
        // A null bundle means there is no saved state, so the field keeps its current value.
        if (state == null) {
            return;
        }
        target.errorMessage = H.getString(state, "errorMessage");
        super.restore(target, state);
    }

    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putString(state, "errorMessage", target.errorMessage);
    }
}
