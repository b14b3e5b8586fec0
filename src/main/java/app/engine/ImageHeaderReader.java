/*
 * Declares image header inspection: finding an image's type from a buffer or a stream, and reading
 * its orientation from a stream using Glide's ArrayPool.
 */
package app.engine;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderReader {
    ImageHeaderParser.ImageType getImageType(ByteBuffer buf) throws IOException;
    ImageHeaderParser.ImageType getImageTypeFromStream(InputStream is) throws IOException;
    int getOrientation(InputStream is, ArrayPool arrayPool) throws IOException;
}
