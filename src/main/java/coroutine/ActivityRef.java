package coroutine;

/**
 * The type TouchAnimHelper.requireNull accepts only as null.
 */
public interface ActivityRef {
}
