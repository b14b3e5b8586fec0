/*
 * Makes a new object when a pool has none to reuse.
 */
package app.pool;

public interface Factory {
    Object create();
}
