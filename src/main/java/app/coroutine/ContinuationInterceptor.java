/*
 * Context element that wraps a continuation and later releases the wrapped one; initialValue is
 * zero.
 */
package app.coroutine;

public interface ContinuationInterceptor extends ContextElement {
    int initialValue = beginInitialValue();

    static int beginInitialValue() {
        return 0;
    }

    Continuation interceptContinuation(Continuation continuation);

    void releaseInterceptedContinuation(Continuation continuation);
}
