/*
 * Both resume and cancel pass through one flag checked under the wrapper's own lock. Cancel is
 * turned into a failed result, so the two paths share that single check, and the context is read
 * straight from the wrapped continuation.
 */
package app.core;

import app.coroutine.CoroutineContext;

/**
 * Resumes or cancels the wrapped continuation at most once; later calls are ignored.
 */
public final class SafeContinuation implements Continuation {
    public final app.coroutine.Continuation delegate;
    private boolean done;

    public SafeContinuation(app.coroutine.Continuation delegate) {
        this.delegate = delegate;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        synchronized (this) {
            if (done) {
                return;
            }
            // The flag is set inside the lock but the delegate is resumed after leaving it. The
            // delegate's code never runs while this wrapper is locked, and a racing second caller
            // already sees done as true.
            done = true;
        }
        delegate.resumeWith(result);
    }

    @Override
    public void cancel(Throwable cause) {
        // A null cause becomes a fresh CancellationException, so the wrapped continuation always
        // gets a non-null failure.
        resumeWith(kotlin.ResultKt.createFailure(cause != null ? cause : new java.util.concurrent.CancellationException()));
    }
}
