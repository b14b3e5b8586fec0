package sync;

/**
 * Shared between a surface decoder and the one waiting for its frames: how long (ms) the waiter
 * waits for a decoded frame. The decoder sets it to its measured key-frame spacing.
 */
public final class FrameSync {
    public long waitTime = -1L;
}
