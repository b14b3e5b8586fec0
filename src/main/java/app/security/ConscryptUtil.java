/*
 * Checks that the running Conscrypt version is at least 2.1, and reports the enabled flag held by
 * ConscryptSupport.
 */
package app.security;

import org.conscrypt.Conscrypt;

/**
 * Utility methods for the Conscrypt security provider.
 */
public abstract class ConscryptUtil {

    /**
     * Don't use Conscrypt versions before 2.1
     */
    public static boolean isConscryptNewEnough() {
        final int minMajorVersion = 2;
        final int minMinorVersion = 1;

        Conscrypt.Version version = Conscrypt.version();
        // Fields are compared most significant first: 3.0.0 passes on the major number, 2.0.9
        // fails on the minor number, and any 2.1.x reaches the patch test.
        if (version.major() != minMajorVersion) {
            return version.major() > minMajorVersion;
        } else if (version.minor() != minMinorVersion) {
            return version.minor() > minMinorVersion;
        } else {
            return version.patch() >= 0;
        }
    }

    public static boolean isEnabled() {
        return ConscryptSupport.enabled;
    }
}
