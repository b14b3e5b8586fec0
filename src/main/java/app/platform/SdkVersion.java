package app.platform;

/**
 * The Android SDK level the code runs on, or null when it is not Android (the field can't be
 * read).
 */
public final class SdkVersion {
    public static final Integer value = read();

    private SdkVersion() {
    }

    private static Integer read() {
        try {
            Object sdkInt = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return sdkInt instanceof Integer ? (Integer) sdkInt : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
