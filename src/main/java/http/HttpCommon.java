package http;

import java.util.TimeZone;

/**
 * Values shared by the HTTP code.
 */
public final class HttpCommon {
    /** HTTP dates are always in GMT. */
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private HttpCommon() {
    }
}
