/*
 * Combines several loaders for one model: each loader that handles the model contributes its
 * fetcher, and the fetchers are run through one MultiFetcher that uses the shared pool.
 */
package model;

import androidx.core.util.Pools;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import app.engine.Options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MultiModelLoader implements ModelLoader {
    public final List loaders;
    public final Pools.Pool pool;

    public MultiModelLoader(ArrayList loaders, Pools.Pool pool) {
        this.loaders = loaders;
        this.pool = pool;
    }

    @Override // model.ModelLoader
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        int size = this.loaders.size();
        ArrayList fetchers = new ArrayList(size);
        // sourceKey is overwritten by each loader that returns data, so the last one wins; when
        // both A and B produce data, the result is keyed on B.
        Key sourceKey = null;
        for (int i = 0; i < size; i++) {
            ModelLoader modelLoader = (ModelLoader) this.loaders.get(i);
            if (modelLoader.handles(model)) {
                LoadData loadData = modelLoader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    fetchers.add(loadData.fetcher);
                    sourceKey = loadData.sourceKey;
                }
            }
        }
        // Returns null when no loader produced data, which includes a model that no loader
        // handles.
        if (!fetchers.isEmpty() && sourceKey != null) {
            return new LoadData(sourceKey, new MultiFetcher(fetchers, this.pool));
        }
        return null;
    }

    @Override // model.ModelLoader
    public final boolean handles(Object model) {
        // Returns true as soon as any loader accepts the model; an empty list gives false.
        Iterator it = this.loaders.iterator();
        while (it.hasNext()) {
            if (((ModelLoader)it.next()).handles(model)) {
                return true;
            }
        }
        return false;
    }

    public final String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.loaders.toArray()) + '}';
    }
}
