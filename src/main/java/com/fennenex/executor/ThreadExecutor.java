/*
 * Lazy singleton around one cached thread pool: run hands each runnable straight to the pool,
 * which reuses idle threads or creates new ones, so runnables may run at the same time and in any
 * order.
 */
package com.fennenex.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs interactors on a shared pool of background threads.
 */
public class ThreadExecutor implements Executor {

    private static ThreadExecutor instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    public static synchronized ThreadExecutor getInstance() {
        if (instance == null) instance = new ThreadExecutor();
        return instance;
    }

    @Override
    public void run(final Runnable interactor) {
        pool.execute(interactor);
    }
}
