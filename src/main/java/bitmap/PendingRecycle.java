package bitmap;

/**
 * An item waiting to go back to its pool; camera.UiRunnable (kind 7) hands it over once and clears
 * both references.
 */
public final class PendingRecycle {

    /** Takes items back for reuse. */
    public interface Pool {
        void recycle(Object item);
    }

    public Pool pool;
    public Object item;

    public PendingRecycle(Pool pool, Object item) {
        this.pool = pool;
        this.item = item;
    }
}
