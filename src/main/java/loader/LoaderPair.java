package loader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds a request and its response together; neither can be reassigned.
 */
public final class LoaderPair
{

    public final Request first;
    public final Response second;

    public LoaderPair(final Request request, final Response response)
    {
        this.first = request;
        this.second = response;
    }
}
