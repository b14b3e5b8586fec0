package model;

import app.engine.Options;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

/**
 * Turns a model (a path, Uri, resource id, bytes …) into the data fetcher that loads it, with the
 * key that data is cached under.
 */
public interface ModelLoader {
    /** The fetcher and key for {@code model} at the given size, or null when it can't be loaded. */
    LoadData buildLoadData(Object model, int width, int height, Options options);

    /** Whether this loader can load {@code model} at all. */
    boolean handles(Object model);
}
