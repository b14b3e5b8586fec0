package coroutine;

import app.coroutine.Continuation;
import app.coroutine.CoroutineContext;
import app.coroutine.EmptyCoroutineContext;

/**
 * Base of a coroutine with restricted suspension, which always runs in EmptyCoroutineContext.
 */
public abstract class RestrictedCoroutine extends ContinuationImpl {
    /**
     * @param completion The completion; if it is not null, its context must be exactly EmptyCoroutineContext.
     */
    public RestrictedCoroutine(Continuation completion) {
        // super must come first, so the context check runs only after the base is built with
        // completion.
        super(completion);

        // Identity comparison: only the shared EmptyCoroutineContext instance passes; a null
        // completion skips the check.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
