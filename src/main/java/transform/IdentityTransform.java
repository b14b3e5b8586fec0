/*
 * Image transformation that hands back the resource it is given unchanged, and adds nothing to the
 * disk cache key.
 */
package transform;

import app.engine.Transformation;

import com.bumptech.glide.GlideContext;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * 恒等变换 - 原样返回资源
 */
public final class IdentityTransform implements Transformation {

    /**
     * Keeps no state, so one shared instance serves every caller.
     */
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    /**
     * Writes nothing to the digest, so applying this transform does not change the cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(GlideContext glide, Resource resource, int width, int height) {
        // Width and height are ignored; the same object is returned, not a copy.
        return resource;
    }

}
