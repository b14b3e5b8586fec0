package loader;

import canvas.LoadListener;
import tls.ImageLoader2;

/**
 * Holds a load listener and an image loader together; neither can be reassigned.
 */
public final class LoaderPair
{

    public final LoadListener first;
    public final ImageLoader2 second;

    public LoaderPair(final LoadListener loadListener, final ImageLoader2 imageLoader2)
    {
        this.first = loadListener;
        this.second = imageLoader2;
    }
}
