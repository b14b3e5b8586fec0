package model;

/**
 * Builds a model loader; it may ask the registry for the loaders it wraps.
 */
public interface ModelLoaderFactory {
    ModelLoader build(ModelRegistry registry);
}
