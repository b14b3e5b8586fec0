/*
 * Pool wrapper that lends objects from a backing pool, creating them through a factory when it is
 * empty. Acquire clears and release sets the released flag of any Poolable, and release runs the
 * resetter before handing the object back to the backing pool.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool {
    public final Pools.Pool pool;
    public final Factory factory;
    public final Resetter resetter;

    public FactoryPool(Pools.SynchronizedPool pool, Factory factory, Resetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final Object acquire() {
        // Falls back to the factory when the pool is empty.
        Object obj = pool.acquire();
        if (obj == null) {
            obj = factory.create();
            // Creation is logged only when verbose logging is on for the FactoryPools tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + String.valueOf(obj.getClass()));
            }
        }
        if (obj instanceof Poolable) {
            ((Poolable) obj).getReleaseSignal().released = false;
        }
        return obj;
    }

    @Override
    public final boolean release(Object obj) {
        if (obj instanceof Poolable) {
            ((Poolable) obj).getReleaseSignal().released = true;
        }
        // The reset happens even if the backing pool is full and returns false, in which case the
        // object is simply not kept.
        resetter.reset(obj);
        return pool.release(obj);
    }
}
