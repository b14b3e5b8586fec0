package tls;

import okhttp3.Interceptor.Chain;
import okhttp3.Response;

/**
 * Builds the Response for the given chain.
 */
public interface ChainFactory {
    Response create(Chain chain);
}
