/*
 * Subclasses put their work in run; execute hands it to a shared pool and returns at once.
 */
package com.ralverex.notificationcheckerlibrary.threading.interactors.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs run() on a worker thread; mMainThread posts results back to the main thread. */
public abstract class AbstractInteractor {
    /**
     * A cached pool shared by all interactors: it reuses idle threads and creates new ones when
     * all are busy.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    protected final Handler mMainThread = new Handler(Looper.getMainLooper());

    public abstract void run();

    public void execute() {
        WORKERS.execute(this::run);
    }
}
