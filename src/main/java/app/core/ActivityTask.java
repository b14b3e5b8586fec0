package app.core;

import runtime.DefaultScheduler;

/**
 * Holds the shared background dispatcher.
 */
public final class ActivityTask {
    public static final DefaultScheduler scheduler = new DefaultScheduler();

    private ActivityTask() {
    }
}
