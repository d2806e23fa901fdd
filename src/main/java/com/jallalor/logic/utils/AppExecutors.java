/*
 * Exposes one background pool under three names. All three fields point to the same
 * ExecutorService, read from ThreadPools.executor when this class is initialised.
 */
package com.jallalor.logic.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.ui.web.ThreadPools;

/** The app's shared background pool (the one app.ui.web.ThreadPools keeps). */
public final class AppExecutors {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final ExecutorService EXECUTOR = ThreadPools.executor;
    public static final Executor background = EXECUTOR;
    public static final Executor executor = EXECUTOR;
}
