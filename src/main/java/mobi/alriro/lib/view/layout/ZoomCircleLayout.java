/*
 * A RelativeLayout that, when clipOutLines is set, clips its whole drawing, background and
 * children included, to a circle of clipRadius centred on its own top-left corner. Growing the
 * radius therefore reveals the content as a quarter-circle wipe. setClipRadius requests the redraw
 * from any thread.
 */
package mobi.alriro.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZoomCircleLayout extends RelativeLayout {

    public float clipRadius;
    public Path clipPath;

    public ZoomCircleLayout(Context context) {
        this(context, null);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        clipOutLines = false;
        // Clears the skip-draw flag that a ViewGroup gets by default, so the overridden draw runs
        // instead of the children being dispatched directly.
        setWillNotDraw(false);

    }

    public boolean clipOutLines;

    @Override
    public final void draw(Canvas canvas) {
        if (clipOutLines) {
            // The save count is restored after drawing, so the circular clip does not carry over
            // to whatever the parent draws next.
            int count = canvas.save();
            clipPath.reset();
            clipPath.addCircle(0, 0, clipRadius, Path.Direction.CW);

            // If clipPath throws, the error is printed and drawing goes on without the clip.
            try {
                canvas.clipPath(clipPath, Region.Op.INTERSECT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.draw(canvas);
            canvas.restoreToCount(count);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Only stores the flag; the change shows on the next draw.
     */
    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
    }

    public void setClipRadius(float clipRadius) {
        this.clipRadius = clipRadius;
        // invalidate may only be called on the main thread, so other threads post the request
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
