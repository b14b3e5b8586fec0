package app.core;

/**
 * A continuation that can also be cancelled, with an optional cause.
 */
public interface Continuation extends app.coroutine.Continuation {
    void cancel(Throwable cause);
}
