/*
 * Holds a shared executor sized to twice the processor count.
 */
package app.ui.web;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {
    public final static int processors = Runtime.getRuntime().availableProcessors();
    /**
     * With core and max equal and an unbounded queue, the pool never passes processors * 2
     * threads; e.g. 4 processors give 8 threads, and extra tasks wait in the queue.
     */
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(processors * 2,  processors * 2,  60,
            TimeUnit.SECONDS,  new LinkedBlockingQueue<Runnable>());

    static {
        // A second pool is built here but never kept.
        new ThreadPoolExecutor(processors * 2,  processors * 2,  60,
                TimeUnit.SECONDS,  new LinkedBlockingQueue<Runnable>());
    }
}
