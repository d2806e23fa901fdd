/*
 * One shared Otto Bus for the whole process; ThreadEnforcer.ANY accepts posting and registration
 * from any thread.
 */
package com.jallalor.logic;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's event bus; events are delivered on the thread that posts them. */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
