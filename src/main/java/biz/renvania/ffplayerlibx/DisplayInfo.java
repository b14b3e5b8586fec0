/*
 * Keeps one shared instance that reports the screen's pixel size from the system resources'
 * display metrics.
 */
package biz.renvania.ffplayerlibx;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DisplayInfo {

    private static final DisplayInfo instance = new DisplayInfo();

    private DisplayInfo() {
    }

    public static DisplayInfo getInstance() {
        return instance;
    }

    /**
     * @return 屏幕像素大小
     */
    public Point getScreenSize() {
        // The metrics are read on every call, so no size is cached between calls.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
