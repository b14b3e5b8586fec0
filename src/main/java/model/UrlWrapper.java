package model;

import java.net.URL;

/**
 * A URL to load from; two wrappers of the same URL text are equal, so they share cache entries.
 */
public final class UrlWrapper {
    public final URL url;

    public UrlWrapper(URL url) {
        if (url == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.url = url;
    }

    public URL toURL() {
        return url;
    }

    /** The text the cache key is made of. */
    public String getCacheKey() {
        return url.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlWrapper && getCacheKey().equals(((UrlWrapper) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

    @Override
    public String toString() {
        return getCacheKey();
    }
}
