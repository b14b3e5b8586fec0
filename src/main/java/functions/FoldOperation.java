package functions;

import app.coroutine.ContextElement;

/**
 * One step of folding a coroutine context: combines the value so far with the next element.
 */
public interface FoldOperation {
    Object invoke(Object accumulated, ContextElement element);
}
