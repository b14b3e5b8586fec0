package app.security;

import org.conscrypt.Conscrypt;

/**
 * Whether the Conscrypt provider can be used here: its classes load, its native part is
 * available and its version is 2.1 or newer.
 */
final class ConscryptSupport {
    static final boolean enabled = check();

    private ConscryptSupport() {
    }

    private static boolean check() {
        try {
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptSupport.class.getClassLoader());
            return Conscrypt.isAvailable() && ConscryptUtil.isConscryptNewEnough();
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
