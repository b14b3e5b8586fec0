/*
 * Empty marker type that MaterialPlayView.screenshotToBitmap hands to its renderer.
 */
package biz.renvania.ffplayerlibx.view;

public interface ScreenshotTarget {
}
