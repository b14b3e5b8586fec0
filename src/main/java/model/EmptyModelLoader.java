package model;

import app.engine.Options;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

/**
 * The loader used where none could be built: it handles nothing and loads nothing.
 */
public final class EmptyModelLoader implements ModelLoader {
    public final int kind;

    public EmptyModelLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return null;
    }

    @Override
    public boolean handles(Object model) {
        return false;
    }
}
