/*
 * Returns a pooled object to a fresh state before reuse.
 */
package app.pool;

public interface Resetter {
    void reset(Object obj);
}
