package app.engine;

import app.load.Resource;

/**
 * Produces a Resource at the output size; as a Key it also feeds the disk cache digest.
 */
public interface Transformation extends Key {

    Resource transform(com.bumptech.glide.GlideContext requestManager, Resource resource, int outWidth, int outHeight);
}
