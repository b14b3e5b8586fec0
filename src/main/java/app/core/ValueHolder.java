/*
 * Value source that also hands out its held data as an Object.
 */
package app.core;

public interface ValueHolder extends ValueSource {

    public abstract Object getData();
}
