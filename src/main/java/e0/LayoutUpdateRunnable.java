package e0;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * The app's posted layout updates. Kind 2: once the decor view is attached, a screen with a cutout moves its
 * title below it. Kind 5: a tapped cell of the old collage view is drawn again with its view.
 */
public final class LayoutUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public LayoutUpdateRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 2) {
            WindowInsets insets = ((View) arg).getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                ((FragmentActivityTemplate) target).setTitleLocation();
            }
        } else if (kind == 5) {
            ((ImageLayout) arg).invalidate();
            ((CollageView) target).invalidate();
        }
        if (kind == 3) {
            // kind 3: a picture decoded by camera.UiRunnable (kind 8) for the shared load reaches its callback
            tasks.TaskManager.instance.callback.onBitmapLoaded((android.graphics.Bitmap) arg);
        }
    }
}
