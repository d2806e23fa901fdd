/*
 * Holds one shared static pool of 100 fixed threads, created when the class first loads.
 */
package app.ui.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class IoExecutors {
    public static ExecutorService fixedPool = Executors.newFixedThreadPool(100);

    static {
        // These executors are built but never kept.
        Executors.newCachedThreadPool();
        Executors.newSingleThreadScheduledExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }
}
