package app.core;

/**
 * A dispatcher that can also run a block after a delay.
 */
public interface DelayedDispatcher {
    void scheduleDelayed(long delayMillis, Runnable block);
}
