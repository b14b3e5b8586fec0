/*
 * Enumerates three modes: none, reversed, or with added music.
 */
package reverse;

public enum ReverseMode {
    NONE,
    REVERSE,
    ADD_MUSIC;
}
