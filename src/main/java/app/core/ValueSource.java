package app.core;

/**
 * A background job that ends with a value; ValueHolder gives read access to it.
 */
public interface ValueSource {
}
