/*
 * Resume state for ChannelCollector.emit, saving the upstream and an old value across a
 * suspension. invokeSuspend stores the result and calls emit again with a null item and itself.
 */
package flow;

import app.coroutine.Continuation;
import coroutine.ContinuationImpl;

public final class ChannelEmitContinuation extends ContinuationImpl {
    public int label;
    public final ChannelCollector owner;
    public Object result;
    public ChannelCollector upstream;
    public Object oldValue;

    public ChannelEmitContinuation(ChannelCollector channelFlow, Continuation completion) {
        super(completion);
        this.owner = channelFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resume and re-enter the suspended method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
