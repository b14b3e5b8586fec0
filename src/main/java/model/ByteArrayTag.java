package model;

/**
 * Picks what a byte array is served as (a ByteBuffer or an InputStream); the fetcher reads the
 * choice from the tag of its TaggedDelegate.
 */
public interface ByteArrayTag {
}
