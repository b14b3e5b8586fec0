package flow;

import app.coroutine.Continuation;

/**
 * Delegates all collect operations to the underlying flow.
 */
public final class FlowDelegate implements CollectableFlow, Flow {

    /**
     * The delegate flow.
     */
    public final CollectableFlow delegate;

    /**
     * Creates a {@code FlowDelegate} delegating to the given flow.
     *
     * @param delegate the underlying mutable flow
     */
    public FlowDelegate(MutableFlow delegate) {
        this.delegate = delegate;
    }

    /**
     * Pure pass-through: collector, continuation and result reach the delegate and come back
     * unchanged. Only the read-only CollectableFlow view is exposed.
     */
    @Override
    public final Object collect(FlowCollector collector,
                                Continuation continuation) {
        return delegate.collect(collector, continuation);
    }
}
