/*
 * Resume state for ChainedFlow.collect: it keeps the label, the last result, and the collector and
 * upstream saved across a suspension. invokeSuspend hands itself back to collect with a null
 * collector so that call can continue from here.
 */
package flow;

import app.coroutine.Continuation;
import coroutine.ContinuationImpl;

public final class ChainedCollectContinuation extends ContinuationImpl {

    public int label;
    public final ChainedFlow owner;
    public Object result;

    public FlowCollector collector;
    public ChainedFlow upstream;

    public ChainedCollectContinuation(ChainedFlow chainedFlow,
                                      Continuation completion) {
        super(completion);
        this.owner = chainedFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume and re-enter the suspended method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
