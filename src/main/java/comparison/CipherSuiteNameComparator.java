package comparison;

import java.util.Comparator;

/**
 * Compares cipher suite names without their first four characters, so "TLS_RSA_WITH_..." and
 * "SSL_RSA_WITH_..." name the same suite; a name that is a prefix of the other sorts first.
 */
public final class CipherSuiteNameComparator implements Comparator<String> {
    public static final CipherSuiteNameComparator INSTANCE = new CipherSuiteNameComparator();

    @Override
    public int compare(String a, String b) {
        int limit = Math.min(a.length(), b.length());
        for (int i = 4; i < limit; i++) {
            char charA = a.charAt(i);
            char charB = b.charAt(i);
            if (charA != charB) {
                return charA < charB ? -1 : 1;
            }
        }
        return Integer.compare(a.length(), b.length());
    }
}
