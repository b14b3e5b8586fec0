package diskcache;

import java.nio.charset.Charset;

/**
 * The charsets of the cache journal.
 */
public final class Charsets {
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Charsets() {
    }
}
