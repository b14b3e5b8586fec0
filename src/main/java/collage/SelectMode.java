/*
 * Two choices for how many items a selection covers: one, or all.
 */
package collage;

public enum SelectMode {
    SINGLE, ALL
}
