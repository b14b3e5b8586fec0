package com.bytedance.sdk.component.adexpress.dynamic.dynamicview;

import android.view.WindowManager;

/** The app's API 28 window helper that R8 outlined into this package. */
public final class CutoutHelper {
    private CutoutHelper() {
    }

    /** Lets the window draw into the display cutout along the short edges. */
    public static void useShortEdges(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
