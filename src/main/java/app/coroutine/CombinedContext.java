/*
 * Holds a coroutine context's elements as an array for serialization; readResolve turns it back
 * into a context by adding each element with plus, in array order, to the empty context.
 */
package app.coroutine;

import java.io.Serializable;

public final class CombinedContext implements Serializable {
    private static final long serialVersionUID = 0L;
    public final CoroutineContext[] elements;

    public CombinedContext(CoroutineContext[] elements) {
        this.elements = elements;
    }

    private final Object readResolve() {
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        CoroutineContext[] elements = this.elements;
        for (CoroutineContext element : elements) {
            context = context.plus(element);
        }
        return context;
    }
}
