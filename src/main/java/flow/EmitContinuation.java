/*
 * Resume state for EmittingCollector.emit, keeping the upstream across a suspension. invokeSuspend
 * records the result and re-enters emit with a null item and itself.
 */
package flow;

import app.coroutine.Continuation;
import coroutine.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public int label;
    public final EmittingCollector owner;
    public Object result;
    public EmittingCollector upstream;

    public EmitContinuation(EmittingCollector stateFlow, Continuation completion) {
        super(completion);
        this.owner = stateFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume and re-enter the suspended method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
