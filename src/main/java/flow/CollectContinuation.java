/*
 * Resume state for BaseFlow.collect, with the collector holder saved across a suspension.
 * invokeSuspend records the result and calls collect again with a null collector and itself.
 */
package flow;

import app.coroutine.Continuation;
import coroutine.ContinuationImpl;
import flowinternal.CollectorHolder;

public final class CollectContinuation extends ContinuationImpl {
    /**
     * The OR in invokeSuspend sets the sign bit, so a label of 1 becomes -2147483647.
     */
    public int label;
    public final BaseFlow owner;
    public Object result;
    public CollectorHolder collector;

    public CollectContinuation(BaseFlow collectable, Continuation completion) {
        super(completion);
        this.owner = collectable;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume and re-enter the suspended method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
