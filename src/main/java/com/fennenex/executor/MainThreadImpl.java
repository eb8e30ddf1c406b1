/*
 * Every post is queued on one Handler bound to the main Looper, so the runnable runs later on the
 * UI thread, never inline in the caller.
 */
package com.fennenex.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables to the UI thread.
 */
public class MainThreadImpl implements MainThread {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
