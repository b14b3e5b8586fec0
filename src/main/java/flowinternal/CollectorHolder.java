package flowinternal;

import app.coroutine.Continuation;
import app.coroutine.CoroutineContext;

import flow.FlowCollector;

/**
 * Wraps the collector that a flow emits into, together with the context it collects in; every
 * item goes on to the wrapped collector.
 */
public final class CollectorHolder implements FlowCollector {
    public final FlowCollector collector;
    public final CoroutineContext collectContext;

    public CollectorHolder(FlowCollector collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
    }

    @Override
    public Object emit(Object item, Continuation continuation) {
        return collector.emit(item, continuation);
    }
}
