/*
 * Wraps RecoverManager.checkFilteringServers as a Callable, so an executor can run the check off
 * the caller's thread and hand back the state it finds.
 */
package com.jallalor.logic;

import com.jallalor.logic.service.FilteringServersState;
import com.jallalor.logic.service.RecoverManager;

import java.util.concurrent.Callable;

/** The filtering self-test: whether the core's filtering and the proxy answer. */
class FilteringServersTask implements Callable<FilteringServersState> {
    @Override
    public FilteringServersState call() {
        return RecoverManager.checkFilteringServers();
    }
}
