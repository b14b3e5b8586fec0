package app.pool;

/**
 * An object kept in a FactoryPool; its release signal tells whether it is in the pool right now.
 */
public interface Poolable {
    ReleaseSignal getReleaseSignal();
}
