package com.jallalor.logic.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared thread pool. */
public final class AppExecutors {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
