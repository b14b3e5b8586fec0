/*
 * Keyed set of context elements with fold, lookup by key, removal by key and combining through
 * plus.
 */
package app.coroutine;

import functions.FoldOperation;

public interface CoroutineContext {
    Object fold(Object initial, FoldOperation operation);

    ContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);

    CoroutineContext plus(CoroutineContext context);
}
