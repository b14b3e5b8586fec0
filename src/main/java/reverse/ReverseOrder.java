/*
 * Four constants, NONE, REVERSE, REVERSE_ORIGINAL and ORIGINAL_REVERSE, with no fields or methods.
 */
package reverse;

/**
 * 新生成视频与原视频的前后顺序
 */
public enum ReverseOrder {
    NONE,
    REVERSE,
    REVERSE_ORIGINAL,
    ORIGINAL_REVERSE
}
