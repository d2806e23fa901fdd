/*
 * Wraps InternetChecker.hasInternet as a Callable, so an executor can run the check and return its
 * answer.
 */
package com.jallalor.logic;

import com.jallalor.logic.service.InternetChecker;

import java.util.concurrent.Callable;

/** Whether the device has internet. */
class InternetCheckTask implements Callable<Boolean> {
    @Override
    public Boolean call() {
        return InternetChecker.hasInternet();
    }
}
