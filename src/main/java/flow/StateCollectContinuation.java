/*
 * Resume state for StateValueFlow.collect, saving the collector, upstream flow, last value, state
 * slot and job handle across a suspension. invokeSuspend records the result and re-enters collect
 * with a null collector and itself.
 */
package flow;

import app.coroutine.Continuation;
import coroutine.ContinuationImpl;
import coroutinecore.JobHandle;

public final class StateCollectContinuation extends ContinuationImpl {
    public int label;
    public final StateValueFlow owner;
    public Object result;
    public FlowCollector collector;
    public StateValueFlow upstream;
    public Object lastValue;
    public StateSlot slot;
    public JobHandle job;

    public StateCollectContinuation(StateValueFlow stateFlow, Continuation completion) {
        super(completion);
        this.owner = stateFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume and re-enter the suspended method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
