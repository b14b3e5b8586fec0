/*
 * Holds one shared SystemDnsNoCookies instance, created when DEFAULT_OPTIONS is first read.
 */
package tls;

import curve.SystemDnsNoCookies;

public interface DefaultOptionsHolder {
    public static final SystemDnsNoCookies DEFAULT_OPTIONS = new SystemDnsNoCookies();
}
