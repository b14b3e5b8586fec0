/*
 * A stateless singleton loader that accepts every model and builds a fetcher that delivers the
 * model object itself, synchronously, in loadData. The cache key is an ObjectKey of the model, so
 * cache hits depend on the model's equals and hashCode.
 */
package model;

import app.engine.Options;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.signature.ObjectKey;

/**
 * The loader that hands the model on unchanged: the model is its own data.
 */
public final class UnhandledModelLoader implements ModelLoader {
    public static final UnhandledModelLoader INSTANCE = new UnhandledModelLoader();

    private UnhandledModelLoader() {
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        // Each call builds a new fetcher around the given model; width, height and options play no
        // part.
        return new LoadData(new ObjectKey(model), new ModelFetcher(model));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }

    /** Delivers the model itself. */
    private static final class ModelFetcher implements DataFetcher {
        private final Object model;

        ModelFetcher(Object model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback callback) {
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class getDataClass() {
            // Reports the model's runtime class, so a String model gives String.class.
            return model.getClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
