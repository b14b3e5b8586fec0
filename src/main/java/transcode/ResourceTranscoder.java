package transcode;

import app.engine.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a decoded resource into the resource of another type.
 */
public interface ResourceTranscoder {
    Resource transform(Resource resource, Options options);
}
