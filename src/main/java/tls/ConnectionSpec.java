/*
 * Describes which TLS versions and cipher suites a connection may use, or a plain-text connection,
 * and checks whether a socket's enabled protocols and suites overlap with it. Suites and versions
 * are stored as Java names, with null meaning no restriction, and the list accessors turn them
 * back into CipherSuite and TlsVersion values. The static block builds restricted, modern and
 * compatible specs through ConnectionSpecBuilder but keeps only the modern one, plus a cleartext
 * spec. Equality and hashing compare the arrays and extension flag only for TLS specs, so all
 * cleartext specs are equal.
 */
package tls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLSocket;

import collections.CollectionUtils;
import comparison.CipherSuiteNameComparator;
import comparison.NaturalOrderComparator;
import okhttp3.CipherSuite;
import okhttp3.TlsVersion;
import util.ArrayUtils;

public final class ConnectionSpec {
    public static final ConnectionSpec CLEARTEXT;
    public static final ConnectionSpec MODERN_TLS;
    /**
     * Java names of the allowed cipher suites; null means whatever the socket has enabled.
     */
    public final String[] cipherSuites;
    public final boolean supportsTlsExtensions;
    public final String[] tlsVersions;
    /**
     * False for cleartext specs, which are never compatible with a socket and whose other fields
     * are ignored by equals and hashCode.
     */
    public final boolean tls;

    static {
        // Nine suites: the three TLS 1.3 ones and six ECDHE AEAD ones.
        CipherSuite[] restrictedSuites = {CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256};
        // The nine above plus seven more: two ECDHE CBC suites and five plain RSA suites,
        // including 3DES.
        CipherSuite[] approvedSuites = {CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA};
        // Only the modern spec is kept; the restricted and compatible specs are built and discarded.
        ConnectionSpecBuilder restrictedBuilder = new ConnectionSpecBuilder();
        // Arrays.copyOf gives each restrictedBuilder its own array, so the local arrays are never shared
        // between built specs.
        restrictedBuilder.cipherSuites(Arrays.copyOf(restrictedSuites, restrictedSuites.length));
        TlsVersion[] restrictedVersions = new TlsVersion[2];
        TlsVersion tls13 = TlsVersion.TLS_1_3;
        restrictedVersions[0] = tls13;
        TlsVersion tls12 = TlsVersion.TLS_1_2;
        restrictedVersions[1] = tls12;
        restrictedBuilder.tlsVersions(restrictedVersions);
        restrictedBuilder.supportsTlsExtensions();
        restrictedBuilder.build();
        ConnectionSpecBuilder modernBuilder = new ConnectionSpecBuilder();
        modernBuilder.cipherSuites(Arrays.copyOf(approvedSuites, approvedSuites.length));
        // The modern spec allows all sixteen suites with TLS 1.3 and 1.2.
        modernBuilder.tlsVersions(tls13, tls12);
        modernBuilder.supportsTlsExtensions();
        MODERN_TLS = modernBuilder.build();
        ConnectionSpecBuilder compatibleBuilder = new ConnectionSpecBuilder();
        compatibleBuilder.cipherSuites(Arrays.copyOf(approvedSuites, approvedSuites.length));
        // The compatible spec uses the same suites and adds TLS 1.1 and 1.0.
        compatibleBuilder.tlsVersions(tls13, tls12, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
        compatibleBuilder.supportsTlsExtensions();
        compatibleBuilder.build();
        // Cleartext has no TLS, no extensions and no lists.
        CLEARTEXT = new ConnectionSpec(false, false, null, null);
    }

    public ConnectionSpec(boolean tls, boolean supportsTlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        this.tls = tls;
        this.supportsTlsExtensions = supportsTlsExtensions;
        this.cipherSuites = cipherSuites;
        this.tlsVersions = tlsVersions;
    }

    /**
     * Converts each stored name with CipherSuite.forJavaName, keeping their order; it returns null
     * rather than an empty list when unrestricted, which toString shows as all enabled.
     */
    public final List cipherSuiteList() {
        String[] suiteNames = this.cipherSuites;
        List list = null;
        if (suiteNames != null) {
            ArrayList suites = new ArrayList(suiteNames.length);
            for (String name : suiteNames) {
                suites.add(CipherSuite.forJavaName(name));
            }
            list = CollectionUtils.toList(suites);
        }
        return list;
    }

    /**
     * Requires TLS, then at least one version and one suite in common with what the socket has
     * enabled; a null list on this side skips that check. Example: versions TLS 1.3 and 1.2
     * against a socket enabling only TLS 1.2 pass the version test.
     */
    public final boolean isCompatible(SSLSocket socket) {
        if (!this.tls) {
            return false;
        }
        String[] versionNames = this.tlsVersions;
        if (versionNames != null && !ArrayUtils.hasIntersection(versionNames, socket.getEnabledProtocols(), NaturalOrderComparator.INSTANCE)) {
            return false;
        }
        String[] suiteNames = this.cipherSuites;
        return suiteNames == null || ArrayUtils.hasIntersection(suiteNames, socket.getEnabledCipherSuites(), CipherSuiteNameComparator.INSTANCE);
    }

    /**
     * The same conversion as cipherSuiteList, applied to versions with TlsVersion.forJavaName.
     */
    public final List tlsVersionList() {
        String[] versionNames = this.tlsVersions;
        List list = null;
        if (versionNames != null) {
            ArrayList versions = new ArrayList(versionNames.length);
            for (String name : versionNames) {
                versions.add(TlsVersion.forJavaName(name));
            }
            list = CollectionUtils.toList(versions);
        }
        return list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ConnectionSpec)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        ConnectionSpec other = (ConnectionSpec) obj;
        boolean otherTls = other.tls;
        boolean thisTls = this.tls;
        if (thisTls != otherTls) {
            return false;
        }
        if (thisTls && (!Arrays.equals(this.cipherSuites, other.cipherSuites) || !Arrays.equals(this.tlsVersions, other.tlsVersions) || this.supportsTlsExtensions != other.supportsTlsExtensions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (this.tls) {
            String[] suiteNames = this.cipherSuites;
            int hashCode = (527 + (suiteNames != null ? Arrays.hashCode(suiteNames) : 0)) * 31;
            String[] versionNames = this.tlsVersions;
            return ((hashCode + (versionNames != null ? Arrays.hashCode(versionNames) : 0)) * 31) + (this.supportsTlsExtensions ^ true ? 1 : 0);
        }
        return 17;
    }

    @Override
    public final String toString() {
        if (!this.tls) {
            return "ConnectionSpec()";
        }
        StringBuilder sb = new StringBuilder("ConnectionSpec(cipherSuites=");
        sb.append(Objects.toString(cipherSuiteList(), "[all enabled]"));
        sb.append(", tlsVersions=");
        sb.append(Objects.toString(tlsVersionList(), "[all enabled]"));
        sb.append(", supportsTlsExtensions=");
        return androidx.activity.a_2.appendFlag(sb, this.supportsTlsExtensions, ')');
    }
}
