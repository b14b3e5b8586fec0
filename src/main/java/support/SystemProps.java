package support;

/**
 * Values the dispatchers size themselves by: the number of processors available.
 */
public final class SystemProps {
    public static final int VALUE = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
