package suppression.jdk19;

/**
 * The Java major version the code runs on ("1.8" is 8, "17" is 17), or null when the
 * specification version can't be read.
 */
public final class PlatformVersion {
    public static final Integer major = read();

    private PlatformVersion() {
    }

    private static Integer read() {
        String version = System.getProperty("java.specification.version");
        if (version == null) {
            return null;
        }
        try {
            if (version.startsWith("1.")) {
                version = version.substring(2);
            }
            int dot = version.indexOf('.');
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
