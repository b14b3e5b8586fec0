/*
 * A cache Key that turns a Resource into one sized for the given output width and height.
 */
package app.engine;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface Transformation extends Key {

    Resource transform(com.bumptech.glide.GlideContext requestManager, Resource resource, int outWidth, int outHeight);
}
