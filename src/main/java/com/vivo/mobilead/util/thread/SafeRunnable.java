package com.vivo.mobilead.util.thread;

import android.util.Log;

/**
 * A Runnable whose failures are caught and logged instead of ending its thread.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            Log.w("SafeRunnable", "task failed", t);
        }
    }

    public abstract void safelyRun();
}
