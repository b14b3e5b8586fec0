/*
 * Four rotation steps, 90 degrees apart, declared from 0 to 270.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 视频画面的旋转角度
 */
public enum VideoRotation {
    ROTATE_0,
    ROTATE_90,
    ROTATE_180,
    ROTATE_270
}
