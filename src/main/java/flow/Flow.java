/*
 * Contract for handing items to a FlowCollector; the continuation classes here re-enter collect
 * through it.
 */
package flow;

import app.coroutine.Continuation;

public interface Flow {
    Object collect(FlowCollector collector, Continuation continuation);
}
