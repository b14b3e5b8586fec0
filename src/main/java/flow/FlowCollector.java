/*
 * Receiver of items; the emit continuations re-enter emit with a null item and themselves.
 */
package flow;

import app.coroutine.Continuation;

public interface FlowCollector {
    Object emit(Object item, Continuation continuation);
}
