/*
 * The three scroll states: idle, scrolling under a touch, and flinging.
 */
package widget;

public enum ScrollState {
    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING
}
