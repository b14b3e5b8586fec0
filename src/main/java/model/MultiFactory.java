package model;

import androidx.core.util.Pools;

import java.util.ArrayList;

/**
 * Makes the loader that tries several loaders of one model in turn.
 */
public final class MultiFactory {
    public MultiModelLoader build(ArrayList loaders, Pools.Pool pool) {
        return new MultiModelLoader(loaders, pool);
    }
}
