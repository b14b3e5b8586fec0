package pool;

/**
 * An object kept for reuse in a PooledLayer's queue.
 */
public interface PoolItem {
}
