/*
 * Builds factory pools on a thread-safe SynchronizedPool of the given capacity, each using the one
 * shared NoOpResetter.
 */
package app.pool;

import androidx.core.util.Pools;

import ease.NoOpResetter;

public abstract class FactoryPools {
    public static final NoOpResetter resetter = new NoOpResetter(11);

    public static FactoryPool create(int maxSize, Factory factory) {
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(maxSize);
        NoOpResetter resetter = FactoryPools.resetter;
        return new FactoryPool(pool, factory, resetter);
    }
}
