package app.coroutine;

import functions.FoldOperation;

import java.io.Serializable;

/**
 * The context without elements: folding returns the initial value, lookups find nothing and adding
 * a context gives that context.
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
    private static final long serialVersionUID = 0L;

    private EmptyCoroutineContext() {
    }

    /** Deserialization gives back the one instance. */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
