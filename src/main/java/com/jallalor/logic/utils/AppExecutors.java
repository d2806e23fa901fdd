package com.jallalor.logic.utils;

import java.util.concurrent.Executor;

import app.ui.web.ThreadPools;

/** The app's background pool (the one app.ui.web.ThreadPools keeps). */
public class AppExecutors {
    public static final Executor background = ThreadPools.executor;
}
