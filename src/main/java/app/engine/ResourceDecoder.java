/*
 * Checks with handles whether a source is supported, and decodes it into a Resource of the
 * requested size.
 */
package app.engine;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {
    Resource decode(Object source, int width, int height, Options options) throws IOException;

    boolean handles(Object source, Options options) throws IOException;
}
