/*
 * Polls a view every 500 ms on the main looper. It reports to its listeners only when the visible
 * result changes, plus once on the first check after each start.
 */
package com.kwad.components.core.widget.visible;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches whether a view is on screen, checking twice a second, and tells its listeners when it
 * becomes shown or hidden.
 */
public class PageVisibleHelper {
    private static final long CHECK_INTERVAL_MS = 500;

    public interface PageVisibleListener {
        void onPageVisible();

        void onPageInvisible();
    }

    private final View view;
    private final List<PageVisibleListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect rect = new Rect();
    /**
     * null means no check has run since the last startObserve, so the next check always reports.
     */
    private Boolean visible;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // A view counts as visible only if it and its ancestors are shown and some part of it
            // lies on screen.
            boolean now = view.isShown() && view.getGlobalVisibleRect(rect);
            if (visible == null || now != visible) {
                visible = now;
                for (PageVisibleListener listener : listeners) {
                    if (now) {
                        listener.onPageVisible();
                    } else {
                        listener.onPageInvisible();
                    }
                }
            }
            // The check reschedules itself every time, so polling runs until release removes it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public PageVisibleHelper(View view) {
        this.view = view;
    }

    /**
     * Removing pending checks first keeps a repeated start from running two polling loops.
     */
    public void startObserve() {
        handler.removeCallbacks(check);
        visible = null;
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    /**
     * Stops the polling only; registered listeners stay in the list.
     */
    public void release() {
        handler.removeCallbacks(check);
    }

    public void registerListener(PageVisibleListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(PageVisibleListener listener) {
        listeners.remove(listener);
    }
}
