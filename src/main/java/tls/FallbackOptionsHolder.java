/*
 * Holds a separate SystemDnsNoCookies instance, created when FALLBACK_OPTIONS is first read.
 */
package tls;

import curve.SystemDnsNoCookies;

public interface FallbackOptionsHolder {
    public static final SystemDnsNoCookies FALLBACK_OPTIONS = new SystemDnsNoCookies();
}
