/*
 * Pairs a cached value with the size charged for it.
 */
package app.cache;

public final class SizedEntry {
    public final Object value;
    public final int size;

    public SizedEntry(Object result, int size) {
        this.value = result;
        this.size = size;
    }
}
