/*
 * Collects cipher suites and TLS versions by their Java names, plus a TLS-extension flag, then
 * builds a ConnectionSpec from them. Each setter returns this for chaining.
 */
package tls;

import okhttp3.CipherSuite;
import okhttp3.TlsVersion;

/**
 * Builds a TLS ConnectionSpec: the suites and versions are kept by their Java names, in the order
 * given.
 */
public final class ConnectionSpecBuilder {
    private String[] cipherSuites;
    private String[] tlsVersions;
    private boolean supportsTlsExtensions;

    public final ConnectionSpecBuilder cipherSuites(CipherSuite... suites) {
        String[] names = new String[suites.length];
        for (int i = 0; i < suites.length; i++) {
            names[i] = suites[i].javaName();
        }
        // A later call replaces the earlier list rather than adding to it.
        this.cipherSuites = names;
        return this;
    }

    public final ConnectionSpecBuilder tlsVersions(TlsVersion... versions) {
        String[] names = new String[versions.length];
        for (int i = 0; i < versions.length; i++) {
            names[i] = versions[i].javaName();
        }
        this.tlsVersions = names;
        return this;
    }

    public final ConnectionSpecBuilder supportsTlsExtensions() {
        this.supportsTlsExtensions = true;
        return this;
    }

    public final ConnectionSpec build() {
        // Suites or versions that were never set are passed as null, and the first argument is
        // always true.
        return new ConnectionSpec(true, supportsTlsExtensions, cipherSuites, tlsVersions);
    }
}
