package app.pool;

import androidx.core.util.Pools;

import ease.ParameterizedEaseCurve;

public abstract class FactoryPools {
    public static final ParameterizedEaseCurve resetter = new ParameterizedEaseCurve(11);

    /**
     * Builds a thread-safe pool holding at most maxSize idle objects, all sharing one resetter
     * instance.
     */
    public static FactoryPool create(int maxSize, Factory factory) {
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(maxSize);
        ParameterizedEaseCurve resetter = FactoryPools.resetter;
        return new FactoryPool(pool, factory, resetter);
    }
}
