/*
 * Holds one Retrofit response of any body type in a final field.
 */
package netcall;

import retrofit2.Response;

/** A relayed call's response. */
public class CallResult {
    public final Response<?> response;

    public CallResult(Response<?> response) {
        this.response = response;
    }
}
