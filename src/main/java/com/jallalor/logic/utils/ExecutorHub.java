/*
 * One cached pool shared by the services, fresh pools on request, and a blocking call on the
 * shared pool.
 */
package com.jallalor.logic.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The services' thread pools: a shared one, and new ones for a service of its own. */
public final class ExecutorHub {
    private static final ExecutorService SHARED = Executors.newCachedThreadPool();

    /**
     * Each call makes a new pool owned by the caller; the shared pool is untouched.
     */
    public static ExecutorService newExecutor() {
        return Executors.newCachedThreadPool();
    }

    public static ExecutorService shared() {
        return SHARED;
    }

    public static ExecutorService getExecutor() {
        return SHARED;
    }

    /** Runs the task on the shared pool and waits for its result; null if it failed. */
    public static Object callBlocking(Callable<?> task) {
        // Blocks the calling thread until the task ends. A task that returns null and a task that
        // throws both give null.
        try {
            return SHARED.submit(task).get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object runAndWait(Callable<?> task) {
        return callBlocking(task);
    }
}
