package app.coroutine;

/**
 * One element of a coroutine context; it is a context of itself alone.
 */
public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
